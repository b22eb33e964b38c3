package net.obmetra.zdravo.habitizer_library.model.advice;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Root wrapper for parsing an advices document; each inline advice element becomes one Advice.
 */
@Root(name = "advices")
public class AdviceList {

    @ElementList(inline = true, entry = "advice")
    private List<Advice> advices;

    public List<Advice> getAdvices() {
        return advices;
    }
}
