// Stand-in for HOBOware's ULGHelp: the number pattern that shows a value to six significant figures.
package Graphing;

public class ULGHelp {

  public static String getValuePattern(double value) {
    if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
      return "0";
    }
    int integerDigits = (int)Math.floor(Math.log10(Math.abs(value))) + 1;
    int decimals = Math.max(0, 6 - integerDigits);
    return decimals == 0 ? "0" : "0." + "#".repeat(decimals);
  }
}
