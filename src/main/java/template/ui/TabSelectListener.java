/*
 * Reacts to tab selection. It records the tab's text in AppUtils.resourceType, sets the layout's
 * first-selection flag, then looks up the tab's CategoryData in the layout's tab map and gives it
 * to the layout's CategoryAdapter. Unselect and reselect do nothing.
 */
package template.ui;

import app.main.createtemplate.textpicture.CategoryData;

import analytics.AppUtils;

import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.TextPictureCategoryLinearLayout;
import com.google.android.material.tabs.TabLayout;

public class TabSelectListener implements TabLayout.OnTabSelectedListener {

  public final TextPictureCategoryLinearLayout layout;

  public TabSelectListener(TextPictureCategoryLinearLayout layout) {
    this.layout = layout;
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    //统计选中的分类
    if (tab.getText() != null) {
      AppUtils.resourceType = tab.getText().toString();
    }
    TextPictureCategoryLinearLayout.setFirstSelection(layout, true);
    // A tab with no entry in the map yields null, which setCategory ignores, so the adapter keeps
    // its current category.
    CategoryData category = (CategoryData) TextPictureCategoryLinearLayout.getTabCategoryMap(layout).get(tab);
    TextPictureCategoryLinearLayout.getCategoryAdapter(layout).setCategory(category);
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {

  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {

  }
}
