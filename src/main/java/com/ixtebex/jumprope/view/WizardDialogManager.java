/*
 * Runs a profile setup wizard as a chain of dialog fragments, one per page id in the array passed
 * to configure, which must be called before start or any callback. Each WizardDialogPage asks
 * createDialog for its AlertDialog, and that dialog's editor writes values back through onValueSet
 * into the activity's profile model. onDismissed moves forward, showing the next listed page or,
 * on the last one, closing all pages and calling the completion listener; onSelected pops the back
 * stack to the page shown before. Pages are kept in a SparseArray so they can all be dismissed
 * together at the end.
 */
package com.ixtebex.jumprope.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.ixtebex.util.WizardDialogs;
import com.ixtebex.jumprope.MainActivity;
import com.ixtebex.jumprope.R;
import com.ixtebex.widget.PickerListener;
import com.ixtebex.widget.edit.AgeEditView;
import com.ixtebex.widget.edit.ChoiceEditView;
import com.ixtebex.widget.edit.HeightEditView;
import com.ixtebex.widget.edit.ValueListener;
import com.ixtebex.widget.edit.WeightEditView;

public final class WizardDialogManager
  implements PickerListener, ValueListener
{
  /**
   * Intro, gender, age, then height, weight, waist and hip, matching the cases in createDialog.
   */
  public static int[] allPageIds = { 1, 2, 3, 4, 5, 6, 7 };
  /**
   * Only the four body measurement pages, skipping intro, gender and age.
   */
  public static int[] measurementPageIds = { 4, 5, 6, 7 };
  private MainActivity activity;
  private boolean cancelable;
  private ReloadListener completionListener;
  private FragmentManager fragmentManager;
  private int[] pageIds;
  /**
   * Page fragments by id; showing an id again replaces its entry.
   */
  private SparseArray pages;

  public WizardDialogManager(MainActivity activity)
  {
    this.activity = activity;
    this.fragmentManager = this.activity.getSupportFragmentManager();
    this.pages = new SparseArray(7);
  }

  /**
   * Builds a new fragment on every call, so a page reached again gets a fresh dialog built from
   * current profile values.
   */
  private void showPage(int pageId)
  {
    WizardDialogPage page = new WizardDialogPage();
    page.setup(this, pageId);
    this.pages.put(pageId, page);
    // Only the first page is locked, and only when configure got cancelable false.
    if (!this.cancelable && isFirstPage(pageId))
      page.setCancelable(false);
    FragmentTransaction transaction = this.fragmentManager.beginTransaction();
    // Removing the shown page in the same back-stack transaction lets popBackStack in onSelected
    // bring it back and drop the new one.
    Fragment shownPage = this.fragmentManager.findFragmentByTag("dialog");
    if (shownPage != null)
      transaction.remove(shownPage);
    transaction.addToBackStack(null);
    page.show(transaction, "dialog");
  }

  private boolean isFirstPage(int pageId)
  {
    // Both checks need configure to have set a non-empty pageIds array.
    return this.pageIds[0] == pageId;
  }

  private boolean isLastPage(int pageId)
  {
    return this.pageIds[this.pageIds.length - 1] == pageId;
  }

  public final void configure(int[] pageIds, ReloadListener completionListener, boolean cancelable)
  {
    this.pageIds = pageIds;
    this.completionListener = completionListener;
    this.cancelable = cancelable;
  }

  /**
   * Returns null for an id outside 1 to 7.
   */
  protected final Dialog createDialog(int pageId)
  {
    AlertDialog dialog = null;
    switch (pageId)
    {
    default:
      break;
    case 1:
    {
      dialog = WizardDialogs.createIntroDialog(this.activity, this);
      break;
    }
    case 2:
    {
      // Each editor starts from the current profile value, which onValueSet later overwrites for
      // the same id.
      ChoiceEditView genderEdit = new ChoiceEditView(this.activity.models.profile.gender);
      dialog = WizardDialogs.createWizardPageDialog(this.activity, R.string.wdp_edit_gender, genderEdit, this, this);
      break;
    }
    case 3:
    {
      AgeEditView ageEdit = new AgeEditView(this.activity.models.profile.birthYear);
      dialog = WizardDialogs.createWizardPageDialog(this.activity, R.string.wdp_edit_age, ageEdit, this, this);
      break;
    }
    case 4:
    {
      HeightEditView heightEdit = new HeightEditView(4, this.activity.settings.metricUnit, this.activity.models.profile.bodyInfo.height, 300);
      dialog = WizardDialogs.createWizardPageDialog(this.activity, R.string.wdp_edit_height, heightEdit, this, this);
      break;
    }
    case 5:
    {
      WeightEditView weightEdit = new WeightEditView(this.activity.settings.metricUnit, this.activity.models.profile.bodyInfo.weight);
      dialog = WizardDialogs.createWizardPageDialog(this.activity, R.string.wdp_edit_weight, weightEdit, this, this);
      break;
    }
    case 6:
      HeightEditView waistEdit = new HeightEditView(6, this.activity.settings.metricUnit, this.activity.models.profile.bodyInfo.waist, 310);
      dialog = WizardDialogs.createWizardPageDialog(this.activity, R.string.wdp_edit_waist, waistEdit, this, this);
      break;
    case 7:
      HeightEditView hipEdit = new HeightEditView(7, this.activity.settings.metricUnit, this.activity.models.profile.bodyInfo.hip, 320);
      dialog = WizardDialogs.createWizardPageDialog(this.activity, R.string.wdp_edit_hip, hipEdit, this, this);
      break;
    }
    return dialog;
  }

  public final void start()
  {
    showPage(this.pageIds[0]);
  }

  @Override
  public final void onDialogClick(int pageId, DialogInterface dialogInterface)
  {
    // The positive button serves as "previous" and is hidden on the first page. The negative
    // button reads "done" on the last page, otherwise "next".
    AlertDialog dialog = (AlertDialog)dialogInterface;
    if (isFirstPage(pageId))
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.INVISIBLE);
    else
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.wdp_prev_button);
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(isLastPage(pageId) ? R.string.wdp_done_button : R.string.wdp_next_button);
  }

  @Override
  public final void onDismissed(int pageId)
  {
    if (isLastPage(pageId))
    {
      // Every page stored during this run is dismissed, not only the last one, before the
      // completion listener runs.
      int count = this.pages.size();
      for (int i = 0; i < count; i++)
        ((DialogFragment)this.pages.valueAt(i)).dismiss();
      this.pages.clear();
      if (this.completionListener != null)
        this.completionListener.reloadData();
      return;
    }
    // advance to the page after the current one, or restart if it isn't listed
    int next = this.pageIds[0];
    for (int k = 0; k < this.pageIds.length; k++)
    {
      if (this.pageIds[k] == pageId)
      {
        // k + 1 stays in range because the last id returned above; with {4, 5, 6, 7} and pageId 5,
        // k is 1 and page 6 follows. Duplicate ids use the first match.
        next = this.pageIds[(k + 1)];
        break;
      }
    }
    showPage(next);
  }

  @Override
  public final void onSelected(int pageId)
  {
    // Reverses the latest showPage transaction: the current page goes away and the page it
    // replaced returns.
    this.fragmentManager.popBackStack();
  }

  @Override
  public final void onValueSet(int pageId, Object value)
  {
    Log.d("RingMate", "WizardDialogManager.onValueSet: " + value);
    // The casts assume an Integer value, and any other type throws ClassCastException. Id 1 and
    // ids outside 2 to 7 change nothing.
    switch (pageId)
    {
    case 2:
      this.activity.models.profile.gender = (Integer)value;
      break;
    case 3:
      this.activity.models.profile.birthYear = (Integer)value;
      break;
    case 4:
      this.activity.models.profile.bodyInfo.height = (Integer)value;
      break;
    case 5:
      this.activity.models.profile.bodyInfo.weight = (Integer)value;
      break;
    case 6:
      this.activity.models.profile.bodyInfo.waist = (Integer)value;
      break;
    case 7:
      this.activity.models.profile.bodyInfo.hip = (Integer)value;
      break;
    default:
      break;
    }
  }

  /**
   * Holds no dialog of its own; each onCreateDialog asks the manager to build one for its stored
   * id.
   */
  public static class WizardDialogPage extends DialogFragment
  {
    protected WizardDialogManager manager;
    protected int pageId;

    /**
     * Must run before the page is shown, since onCreateDialog calls the manager.
     */
    public final void setup(WizardDialogManager manager, int pageId)
    {
      this.manager = manager;
      this.pageId = pageId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
      super.onCreate(savedInstanceState);
      // Rebuilt by the system without setup(), the page closes instead of showing; the activity
      // starts the wizard anew when it still has no profile.
      if (this.manager == null) {
        setShowsDialog(false);
        dismiss();
      }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
      return this.manager.createDialog(this.pageId);
    }
  }
}
