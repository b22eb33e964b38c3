package net.obmetra.zdravo;

public final class Manifest
{
    public static final class permission
    {
        /**
         * Full permission name for cloud-to-device messages, under the library package prefix
         * rather than net.obmetra.zdravo.
         */
        public static final String C2D_MESSAGE = "net.obmetra.zdravo.habitizer_library.permission.C2D_MESSAGE";
    }
}
