// Stand-in for HOBOware's UsageMonitor: usage tracking, which nothing here collects.
package Appleseed.usage;

public class UsageMonitor {

  public static void trackCategorizedFeature(String category, String feature) {
  }

  public static void trackCategorizedFeatureText(String category, String feature, String text) {
  }
}
