package talvitix.juicyscore;

/**
 * Resource identifiers.
 */

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class dimen {
        private dimen() {
        }
    }

    public static final class drawable {
        private drawable() {
        }
    }

    public static final class id {
        private id() {
        }
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class string {
        private string() {
        }
    }

    public static final class style {
        private style() {
        }
    }

    public static final class styleable {
        public static final int[] attrIds1 = {16843173, 16843551, 16844359, 2130968624, 2130969281};
        public static final int[] attrIds2 = {2130969280, 2130969717};
        public static final int[] attrIds3 = {16842931, 2130969292, 2130969293, 2130969294, 2130969343, 2130969353, 2130969354};
        public static final int[] attrIds4 = {2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116,
                2130969117};
        public static final int[] attrIds5 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969109, 2130969118,
                2130969119, 2130969120, 2130969918};
        public static final int[] attrIds6 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051};
        public static final int[] attrIds7 = {16843173, 16844052};
        public static final int[] attrIds8 = {2130968802, 2130969228, 2130969229};
        public static final int[] attrIds9 = {2130968741, 2130968877, 2130969632};

        private styleable() {
        }
    }
}
