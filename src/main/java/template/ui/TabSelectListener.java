package template.ui;

import modules.video.app.main.create.template.CategoryData;

import analytics.AppUtils;

import com.brinelin.clipstatusvideo.main.createtemplate.textpicture.view.TextPictureCategoryLinearLayout;
import com.google.android.material.tabs.TabLayout;

public class TabSelectListener implements TabLayout.c_2 {

  public final TextPictureCategoryLinearLayout layout;

  public TabSelectListener(TextPictureCategoryLinearLayout layout) {
    this.layout = layout;
  }

  @Override
  public void a(TabLayout.Tab tab) {
    //统计选中的分类
    if (tab.b != null) {
      // The resource type is only overwritten when tab.b is non-null.
      AppUtils.resourceType = tab.b.toString();
    }
    TextPictureCategoryLinearLayout.setCategoryChanged(layout, true);
    // The map is keyed by tab. A tab missing from it yields null, which setCategory ignores, so
    // the previous category stays shown.
    CategoryData category = (CategoryData) TextPictureCategoryLinearLayout.getCategoryMap(layout).get(tab);
    TextPictureCategoryLinearLayout.getCategoryAdapter(layout).setCategory(category);
  }

  @Override
  public void b(TabLayout.Tab tab) {

  }

  @Override
  public void c(TabLayout.Tab tab) {

  }
}
