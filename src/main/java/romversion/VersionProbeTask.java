/*
 * Runs getprop for the first version source whose manufacturer equals Build.MANUFACTURER and
 * stores the first output line in VersionState.version. Sources are tried in list order, and the
 * default source matches every device, so each run probes exactly one property.
 */
package romversion;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import logcenter.Log2;

public class VersionProbeTask implements Runnable {

    @Override
    public void run() {
        ArrayList<VersionSource> dataSources = new ArrayList<>();
        dataSources.add(new OppoXiaomiVersionSource(1));
        dataSources.add(new HuaweiVivoVersionSource(0));
        dataSources.add(new OppoXiaomiVersionSource(0));
        dataSources.add(new HuaweiVivoVersionSource(1));
        // Appended last, so it is used only when no manufacturer-specific source matches.
        dataSources.add(new DefaultVersionSource());

        for (VersionSource dataSource : dataSources) {
            if (dataSource.matchesDevice()) {
                String propertyName = dataSource.getVersionProperty();
                long begin = System.nanoTime();
                String result = "";
                Process process = null;
                try {
                    process = Runtime.getRuntime().exec("getprop " + propertyName);
                    BufferedReader bufferedReader =
                            new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
                    // Only the first line is kept; if getprop printed nothing, readLine returns
                    // null and null is stored.
                    result = bufferedReader.readLine();
                    bufferedReader.close();
                } catch (Exception e) {
                    // On a failure before readLine returns, result keeps its empty default.
                    Log2.channel.error(VersionState.LOG.tag, e);
                } finally {
                    // destroy also closes the process's streams, the one read above included.
                    if (process != null) {
                        process.destroy();
                    }
                }
                VersionState.LOG.info("time: " + (System.nanoTime() - begin));
                VersionState.version = result;
                VersionState.LOG.info("version: " + VersionState.version);
                VersionState.probed = false;
                // Stopping at the first match means at most one process is started.
                break;
            }
        }
    }

}
