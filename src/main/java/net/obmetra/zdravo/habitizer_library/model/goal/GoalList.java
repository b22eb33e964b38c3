/*
 * Maps a Simple XML document whose root element is goals onto a list of categories, read from
 * repeated inline category elements.
 */
package net.obmetra.zdravo.habitizer_library.model.goal;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

@Root(name = "goals")
public class GoalList {

    @ElementList(inline = true, entry = "category")
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
