package unnamed;

/**
 * Stand-in for the Mobile Ads SDK's ad error, which the mediation listener e receives.
 */
public class AdError {
}
