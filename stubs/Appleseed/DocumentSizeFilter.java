// Stand-in for HOBOware's DocumentSizeFilter: refuses text that would make a document longer than its maximum.
package Appleseed;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Inserts go through replace, which applies an edit only if the length stays within the maximum,
 * and otherwise beeps.
 */
public class DocumentSizeFilter extends DocumentFilter {

  private final int maxCharacters;

  public DocumentSizeFilter(int maxCharacters) {
    this.maxCharacters = maxCharacters;
  }

  @Override
  public void insertString(FilterBypass fb, int offset, String text, AttributeSet attrs) throws BadLocationException {
    replace(fb, offset, 0, text, attrs);
  }

  @Override
  public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
    int added = text == null ? 0 : text.length();
    if (fb.getDocument().getLength() - length + added <= maxCharacters) {
      super.replace(fb, offset, length, text, attrs);
    } else {
      Toolkit.getDefaultToolkit().beep();
    }
  }
}
