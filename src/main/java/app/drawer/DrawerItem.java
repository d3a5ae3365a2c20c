package app.drawer;

import com.syvinix.civitas.MainActivity;

/**
 * A basic data class for the DrawerAdapter, containing member fields such as:
 * <ul>
 * <li>MainActivity.Section action, that has the action to be executed when the item is clicked</li>
 * <li>int id, for the position of this item in the list</li>
 * <li>Integer iconRes, the resource id for the icon</li>
 * <li>String title, the title to be displayed in the item</li>
 * </ul>
 *
 */

public class DrawerItem {

  private MainActivity.Section action;
  /**
   * Used by the adapter as the row's position for selection, so it must match the item's index in
   * the list.
   */
  private int id;
  private Integer iconRes;
  private String title;

  /**
   * nameRes is accepted but never stored; a null iconRes means the row is shown without an icon.
   */
  public DrawerItem(int id, Integer iconRes, Integer nameRes, String title,MainActivity.Section action) {
    this.id      = id;
    this.iconRes = iconRes;
    this.title   = title;
    this.action  = action;
  }

  public MainActivity.Section getAction() {
    return action;
  }

  public int getId() {
    return id;
  }

  public Integer getIconRes() {
    return iconRes;
  }

  public String getTitle() {
    return title;
  }

  public boolean hasIcon() {
    return iconRes != null;
  }
}
