/*
 * Fallback version source that matches every device and reads the base property.
 */
package romversion;

public class DefaultVersionSource extends VersionSource {

    public DefaultVersionSource() {
        super("");
    }

    @Override
    public boolean matchesDevice() {
        return true;
    }

}
