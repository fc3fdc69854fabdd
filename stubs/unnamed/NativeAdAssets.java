package unnamed;

/**
 * Stand-in for the Mobile Ads SDK's native-ad assets: the mappers g, h and l keep its images.
 */
public class NativeAdAssets {

    public static class Image {
    }
}
