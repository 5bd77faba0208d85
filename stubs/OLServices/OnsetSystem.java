// Stand-in for HOBOware's OnsetSystem: the program's log and the platform it runs on.
package OLServices;

public class OnsetSystem {

  public void writeLoggingMessage(String message) {
    System.err.println(message);
  }

  public static int getPlatform() {
    return isMacintosh() ? 1 : 0;
  }

  public static boolean isMacintosh() {
    return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
  }
}
