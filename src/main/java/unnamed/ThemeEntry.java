/*
 * One other theme listed by the server: its display name and the store URL opened when it is
 * tapped.
 */
package unnamed;

public class ThemeEntry {
    public String name;
    public String storeUrl;
}
