/*
 * Stand-in for the ad network's small banner. It serves no ads: it counts what the game asks of it
 * (refresh, click, billboard) and prints one line for each.
 */
package ads;

public final class AdBanner {
    public int refreshes;
    public int clicks;
    public int billboards;

    public final void refresh() {
        System.out.println("ad stand-in: refresh " + ++refreshes);
    }

    public final void click() {
        System.out.println("ad stand-in: click " + ++clicks);
    }

    public final void billboard() {
        System.out.println("ad stand-in: billboard " + ++billboards);
    }
}
