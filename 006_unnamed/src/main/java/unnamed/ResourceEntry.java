/*
 * Groups a page's title, URL and data table; the constructor leaves both reload fields at zero.
 */
package unnamed;

public final class ResourceEntry {
    public String pageUrl;
    public String pageTitle;
    public int reloadSequence;
    public int reloadPeriod;
    public LookupTable dataBundle;

    public ResourceEntry(String pageTitle, String pageUrl, LookupTable dataBundle) {
        this.pageTitle = pageTitle;
        this.pageUrl = pageUrl;
        this.dataBundle = dataBundle;
    }
}
