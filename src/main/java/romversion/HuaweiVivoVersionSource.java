/*
 * Variant 1 names the manufacturer vivo, and any other variant names HUAWEI.
 */
package romversion;

public class HuaweiVivoVersionSource extends VersionSource {

    public final int variant;

    public HuaweiVivoVersionSource(int variant) {
        super(variant != 1 ? "HUAWEI" : "vivo");
        this.variant = variant;
    }

    @Override
    public String getVersionProperty() {
        // Variant 1 reads a vivo-specific property; others read the base incremental property.
        return switch (variant) {
            case 1 -> "ro.build.version.bbk";
            default -> super.getVersionProperty();
        };
    }

}
