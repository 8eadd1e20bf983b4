/*
 * Upgrade settings parsed from the server config: the dialog title and message, plus the force and
 * suggest version thresholds.
 */
package unnamed;

public class UpgradeConfig {
    public String title;
    public String message;
    public int forceUpgradeVersion;
    public int suggestUpgradeVersion;
}
