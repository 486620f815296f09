/*
 * Variant 1 names the manufacturer Xiaomi, and any other variant names OPPO.
 */
package romversion;

public class OppoXiaomiVersionSource extends VersionSource {

    public final int variant;

    public OppoXiaomiVersionSource(int variant) {
        super(variant != 1 ? "OPPO" : "Xiaomi");
        this.variant = variant;
    }

    @Override
    public String getVersionProperty() {
        // Variant 0 reads the display id; others read the base incremental property.
        return switch (variant) {
            case 0 -> "ro.build.display.id";
            default -> super.getVersionProperty();
        };
    }

}
