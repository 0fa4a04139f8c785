package work.aventusgroup.core_juicyscore;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}
  }

  public static final class color {
    private color() {}
  }

  public static final class dimen {
    private dimen() {}
  }

  public static final class drawable {
    private drawable() {}
  }

  public static final class id {
    private id() {}
  }

  public static final class integer {
    private integer() {}
  }

  public static final class layout {
    private layout() {}
  }

  public static final class string {
    private string() {}
  }

  public static final class style {
    private style() {}
  }

  // Attribute id sets, each named after its first and last attribute id.
  public static final class styleable {
    public static final int[] Attrs7f040027To7f040029 = {
      0x7f040027, 0x7f040029
    };
    public static final int[] Attrs7f040033 = {
      0x7f040033
    };
    public static final int[] Attrs7f0403feTo7f04043b = {
      0x7f0403fe, 0x7f04043b
    };
    public static final int[] Attrs010101a5To7f0402c1 = {
      0x010101a5, 0x0101031f, 0x01010647, 0x7f040030,
      0x7f0402c1
    };
    public static final int[] Attrs7f0402c0To7f040475 = {
      0x7f0402c0, 0x7f040475
    };
    public static final int[] Attrs010100b3To7f04030a = {
      0x010100b3, 0x7f0402cc, 0x7f0402cd, 0x7f0402ce,
      0x7f0402ff, 0x7f040309, 0x7f04030a
    };
    public static final int[] Attrs7f040217To7f04021d = {
      0x7f040217, 0x7f040218, 0x7f040219, 0x7f04021a,
      0x7f04021b, 0x7f04021c, 0x7f04021d
    };
    public static final int[] Attrs01010532To7f04053e = {
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
      0x01010570, 0x7f040215, 0x7f04021e, 0x7f04021f,
      0x7f040220, 0x7f04053e
    };
    public static final int[] Attrs0101019dTo01010513 = {
      0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
      0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
      0x01010510, 0x01010511, 0x01010512, 0x01010513
    };
    public static final int[] Attrs010101a5To01010514 = {
      0x010101a5, 0x01010514
    };
    public static final int[] Attrs7f0400e2To7f04028d = {
      0x7f0400e2, 0x7f04028c, 0x7f04028d
    };
    public static final int[] Attrs7f0400a5To7f040420 = {
      0x7f0400a5, 0x7f04012d, 0x7f040420
    };
    public static final int[] Attrs7f0403f6To7f040429 = {
      0x7f0403f6, 0x7f040428, 0x7f040429
    };
    public static final int[] Attrs7f0400eaTo7f04045b = {
      0x7f0400ea, 0x7f0401f0, 0x7f0401f1, 0x7f040458,
      0x7f040459, 0x7f04045a, 0x7f04045b
    };
    public static final int[] Attrs7f0403e7To7f04045b = {
      0x7f0403e7, 0x7f040458, 0x7f040459, 0x7f04045a,
      0x7f04045b
    };

    private styleable() {}
  }
}
