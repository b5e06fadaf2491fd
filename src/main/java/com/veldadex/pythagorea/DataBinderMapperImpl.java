/*
 * Maps Android layout resource ids and root-view tag strings to the data binding classes for this
 * app's seventeen layouts. A static SparseIntArray turns a resource id into a small case number
 * from 1 to 17. getDataBinder then checks the root view's tag string to pick the binding class,
 * and for activity_game it chooses between a landscape and a default binding. getLayoutId goes the
 * other way, from a tag string to a resource id, through the map held in InnerLayoutIdLookup.
 * collectDependencies adds the base adapters mapper from androidx.
 */
package com.veldadex.pythagorea;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import databinding.ActivityGameBinding;
import databinding.ActivityGameCompletedBinding;
import databinding.ActivityGameLandBinding;
import databinding.ActivityMainBinding;
import databinding.ActivityPacksBinding;
import databinding.DialogDonateBinding;
import databinding.FragmentAboutUsBinding;
import databinding.FragmentInformationListBinding;
import databinding.FragmentLanguageBinding;
import databinding.FragmentSettingsBinding;
import databinding.FragmentStatisticsBinding;
import databinding.FragmentTutorialBinding;
import databinding.FragmentTutorialsItemBinding;
import databinding.FragmentWrapperBinding;
import databinding.GlossaryViewBinding;
import databinding.HintListItemBinding;
import databinding.LanguageItemBinding;
import databinding.PacksListItemBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for a missing key, so the case numbers start at 1 and 0 means
   * "not one of this mapper's layouts"; the capacity of 17 matches the seventeen entries below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(17);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_game, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_game_completed, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_packs, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_donate, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about_us, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_information_list, 7);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_language, 8);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, 9);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_statistics, 10);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tutorial, 11);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tutorials_item, 12);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wrapper, 13);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.glossary_view, 14);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.hint_list_item, 15);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.language_item, 16);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.packs_list_item, 17);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list holds exactly one mapper, the androidx base adapters one, so its layouts are
    // reachable alongside the ones listed here.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a binding in three steps: resource id to case number, case number to the expected
   * tag, tag to a binding constructor. For example, R.layout.activity_game gives case 1; the tag
   * "layout-land/activity_game_0" yields ActivityGameLandBinding, "layout/activity_game_0" yields
   * ActivityGameBinding, and any other tag throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unknown layout id looks up as 0, skips this block and returns null rather than throwing,
    // so an id this mapper does not own is not an error here.
    if(localizedLayoutId > 0) {
      // The tag is compared by calling equals on the string literal, so a tag that is not a String
      // simply fails every match and reaches the throw for its case.
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be matched to a variant, so it fails with
      // a RuntimeException rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Both activity_game tags share one resource id, so only the tag tells the landscape
          // layout from the default one; the order of these two checks does not matter because the
          // strings differ.
          if ("layout-land/activity_game_0".equals(tag)) {
            return new ActivityGameLandBinding(component, view);
          }
          if ("layout/activity_game_0".equals(tag)) {
            return new ActivityGameBinding(component, view);
          }
          // Each case ends in a throw, so a known layout never falls out of the switch to the null
          // return.
          throw new IllegalArgumentException("The tag for activity_game is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_game_completed_0".equals(tag)) {
            return new ActivityGameCompletedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_game_completed is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_packs_0".equals(tag)) {
            return new ActivityPacksBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_packs is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/dialog_donate_0".equals(tag)) {
            return new DialogDonateBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_donate is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/fragment_about_us_0".equals(tag)) {
            return new FragmentAboutUsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about_us is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/fragment_information_list_0".equals(tag)) {
            return new FragmentInformationListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_information_list is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/fragment_language_0".equals(tag)) {
            return new FragmentLanguageBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_language is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_statistics_0".equals(tag)) {
            return new FragmentStatisticsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_statistics is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/fragment_tutorial_0".equals(tag)) {
            return new FragmentTutorialBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tutorial is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/fragment_tutorials_item_0".equals(tag)) {
            return new FragmentTutorialsItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tutorials_item is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/fragment_wrapper_0".equals(tag)) {
            return new FragmentWrapperBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wrapper is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/glossary_view_0".equals(tag)) {
            return new GlossaryViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for glossary_view is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/hint_list_item_0".equals(tag)) {
            return new HintListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for hint_list_item is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/language_item_0".equals(tag)) {
            return new LanguageItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for language_item is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/packs_list_item_0".equals(tag)) {
            return new PacksListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for packs_list_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  /**
   * Returns null for a null or empty array. For a known layout it only checks that the first view
   * has a tag, throwing RuntimeException if it is missing, and otherwise returns null for every
   * layout, since no case here builds a binding from several root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view method: an unknown id gives 0 and goes straight to the null
    // return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag to a resource id. A null or unrecognised tag gives 0;
   * "layout-land/activity_game_0" and "layout/activity_game_0" both give R.layout.activity_game.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first read of sKeys triggers class initialisation of InnerLayoutIdLookup, which fills
    // the map once before the get runs.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so the null check is needed to
    // turn a miss into 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holds the tag-to-id map in a nested class so that the Java class loader builds it only on the
   * first call to getLayoutId, not when the outer class loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Eighteen entries for seventeen layouts, because activity_game has both a landscape tag and a
     * default tag.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      // The landscape and default tags map to the same id, so this map is many-to-one and
      // getLayoutId cannot tell callers which variant a tag came from; getDataBinder makes that
      // distinction from the tag itself.
      sKeys.put("layout-land/activity_game_0", R.layout.activity_game);
      sKeys.put("layout/activity_game_0", R.layout.activity_game);
      sKeys.put("layout/activity_game_completed_0", R.layout.activity_game_completed);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_packs_0", R.layout.activity_packs);
      sKeys.put("layout/dialog_donate_0", R.layout.dialog_donate);
      sKeys.put("layout/fragment_about_us_0", R.layout.fragment_about_us);
      sKeys.put("layout/fragment_information_list_0", R.layout.fragment_information_list);
      sKeys.put("layout/fragment_language_0", R.layout.fragment_language);
      sKeys.put("layout/fragment_settings_0", R.layout.fragment_settings);
      sKeys.put("layout/fragment_statistics_0", R.layout.fragment_statistics);
      sKeys.put("layout/fragment_tutorial_0", R.layout.fragment_tutorial);
      sKeys.put("layout/fragment_tutorials_item_0", R.layout.fragment_tutorials_item);
      sKeys.put("layout/fragment_wrapper_0", R.layout.fragment_wrapper);
      sKeys.put("layout/glossary_view_0", R.layout.glossary_view);
      sKeys.put("layout/hint_list_item_0", R.layout.hint_list_item);
      sKeys.put("layout/language_item_0", R.layout.language_item);
      sKeys.put("layout/packs_list_item_0", R.layout.packs_list_item);
    }
  }
}
