// Stand-in for HOBOware's Brand: the product's name.
package Appleseed.view;

public class Brand {

  public static final String PRODUCT_NAME = "HOBOware";
  public static final String PRODUCT_NAME_FOLDER = "HOBOware";
}
