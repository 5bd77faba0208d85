// Stand-in for HOBOware's UIMessageLibrary: the program's message table.
package Appleseed;

import java.util.Map;

public class UIMessageLibrary {

  private static final Map<Integer, String> MESSAGES = Map.of(828, "Help");

  public static String getMessage(int id) {
    return MESSAGES.get(id);
  }
}
