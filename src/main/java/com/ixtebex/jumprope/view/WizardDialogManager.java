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

import com.ixtebex.util.WizardDialogs;
import com.ixtebex.jumprope.MainActivity;
import com.ixtebex.jumprope.R;
import com.ixtebex.widget.PickerListener;
import com.ixtebex.widget.edit.AgeEditView;
import com.ixtebex.widget.edit.ChoiceEditView;
import com.ixtebex.widget.edit.HeightEditView;
import com.ixtebex.widget.edit.ValueListener;
import com.ixtebex.widget.edit.WeightEditView;

/**
 * Walks the user through a series of dialog pages, one page at a time, in the order given to
 * configure(). Each page writes its value into the activity's user model. The completion listener
 * is called after the last page.
 */
public final class WizardDialogManager
  implements PickerListener, ValueListener
{
  /**
   * Ids 1 to 7 match the cases in createDialog() and onValueSet(); measurementPageIds is the tail
   * 4 to 7.
   */
  public static int[] allPageIds = { 1, 2, 3, 4, 5, 6, 7 };
  public static int[] measurementPageIds = { 4, 5, 6, 7 };
  private MainActivity activity;
  private boolean cancelable;
  private ReloadListener completionListener;
  private FragmentManager fragmentManager;
  private int[] pageIds;
  private SparseArray pages;

  public WizardDialogManager(MainActivity paramMainActivity)
  {
    this.activity = paramMainActivity;
    this.fragmentManager = this.activity.getSupportFragmentManager();
    // Capacity 7 matches the number of page ids.
    this.pages = new SparseArray(7);
  }

  /**
   * Builds a new fragment on every visit, replacing any earlier entry for this id. Removing the
   * current "dialog" fragment in the same transaction keeps only one page on screen.
   * addToBackStack lets onSelected() pop back to the previous page.
   */
  private void showPage(int paramInt)
  {
    WizardDialogPage localWizardDialogPage = new WizardDialogPage();
    localWizardDialogPage.setup(this, paramInt);
    this.pages.put(paramInt, localWizardDialogPage);
    // Only the first page is made non-cancelable; later pages keep the fragment default.
    if ((!this.cancelable) && (isFirstPage(paramInt)))
      localWizardDialogPage.setCancelable(false);
    FragmentTransaction localFragmentTransaction = this.fragmentManager.beginTransaction();
    Fragment localFragment = this.fragmentManager.findFragmentByTag("dialog");
    if (localFragment != null)
      localFragmentTransaction.remove(localFragment);
    localFragmentTransaction.addToBackStack(null);
    localWizardDialogPage.show(localFragmentTransaction, "dialog");
  }

  /**
   * configure() must run first; a null or empty pageIds throws here.
   */
  private boolean isFirstPage(int paramInt)
  {
    return this.pageIds[0] == paramInt;
  }

  private boolean isLastPage(int paramInt)
  {
    return this.pageIds[this.pageIds.length - 1] == paramInt;
  }

  /**
   * The array is stored by reference, so changing it later changes the page order. Call this
   * before start().
   */
  public final void configure(int[] paramArrayOfInt, ReloadListener paramReloadListener, boolean paramBoolean)
  {
    this.pageIds = paramArrayOfInt;
    this.completionListener = paramReloadListener;
    this.cancelable = paramBoolean;
  }

  /**
   * Returns null for any id outside 1 to 7.
   */
  protected final Dialog createDialog(int paramInt)
  {
    AlertDialog localAlertDialog1 = null;
    switch (paramInt)
    {
    default:
      break;
    case 1:
    {
      // The intro page has no edit view, so onValueSet() never sees id 1.
      localAlertDialog1 = WizardDialogs.createIntroDialog(this.activity, this);
      break;
    }
    case 2:
    {
      ChoiceEditView localChoiceEditView = new ChoiceEditView(this.activity.models.profile.gender);
      AlertDialog localAlertDialog4 = WizardDialogs.createWizardPageDialog(this.activity, R.string.wdp_edit_gender, localChoiceEditView, this, this);
      localAlertDialog1 = localAlertDialog4;
      break;
    }
    case 3:
    {
      AgeEditView localAgeEditView = new AgeEditView(this.activity.models.profile.birthYear);
      AlertDialog localAlertDialog3 = WizardDialogs.createWizardPageDialog(this.activity, R.string.wdp_edit_age, localAgeEditView, this, this);
      localAlertDialog1 = localAlertDialog3;
      break;
    }
    case 4:
    {
      HeightEditView localHeightEditView = new HeightEditView(4, this.activity.settings.metricUnit, this.activity.models.profile.bodyInfo.height, 300);
      AlertDialog localAlertDialog2 = WizardDialogs.createWizardPageDialog(this.activity, R.string.wdp_edit_height, localHeightEditView, this, this);
      localAlertDialog1 = localAlertDialog2;
      break;
    }
    case 5:
    {
      WeightEditView localWeightEditView = new WeightEditView(this.activity.settings.metricUnit, this.activity.models.profile.bodyInfo.weight);
      localAlertDialog1 = WizardDialogs.createWizardPageDialog(this.activity, R.string.wdp_edit_weight, localWeightEditView, this, this);
      break;
    }
    case 6:
      HeightEditView localHeightEditView2 = new HeightEditView(6, this.activity.settings.metricUnit, this.activity.models.profile.bodyInfo.waist, 310);
      AlertDialog localAlertDialog5 = WizardDialogs.createWizardPageDialog(this.activity, R.string.wdp_edit_waist, localHeightEditView2, this, this);
      localAlertDialog1 = localAlertDialog5;
      break;
    case 7:
      HeightEditView localHeightEditView1 = new HeightEditView(7, this.activity.settings.metricUnit, this.activity.models.profile.bodyInfo.hip, 320);
      AlertDialog localAlertDialog6 = WizardDialogs.createWizardPageDialog(this.activity, R.string.wdp_edit_hip, localHeightEditView1, this, this);
      localAlertDialog1 = localAlertDialog6;
      break;
    }
    return localAlertDialog1;
  }

  public final void start()
  {
    showPage(this.pageIds[0]);
  }

  @Override
  public final void onDialogClick(int paramInt, DialogInterface paramDialogInterface)
  {
    // Button -1 is the positive button and -2 the negative; 4 is View.INVISIBLE. The positive
    // button serves as "previous" and is hidden on the first page. The negative button reads
    // "done" on the last page, otherwise "next".
    AlertDialog localAlertDialog = (AlertDialog)paramDialogInterface;
    if (isFirstPage(paramInt))
      localAlertDialog.getButton(-1).setVisibility(4);
    else
      localAlertDialog.getButton(-1).setText(R.string.wdp_prev_button);
    localAlertDialog.getButton(-2).setText(isLastPage(paramInt) ? R.string.wdp_done_button : R.string.wdp_next_button);
  }

  @Override
  public final void onDismissed(int paramInt)
  {
    // On the last page every recorded page is dismissed and the map is cleared before the listener
    // runs.
    if (isLastPage(paramInt))
    {
      int i = this.pages.size();
      for (int j = 0; j < i; j++)
        ((DialogFragment)this.pages.valueAt(j)).dismiss();
      this.pages.clear();
      if (this.completionListener != null)
        this.completionListener.reloadData();
      return;
    }
    // advance to the page after the current one, or restart if it isn't listed
    int next = this.pageIds[0];
    for (int k = 0; k < this.pageIds.length; k++)
    {
      if (this.pageIds[k] == paramInt)
      {
        // The last page returned above, so k + 1 stays inside the array.
        next = this.pageIds[(k + 1)];
        break;
      }
    }
    showPage(next);
  }

  @Override
  public final void onSelected(int paramInt)
  {
    // Reverses the latest showPage() transaction, which brings back the page it removed.
    this.fragmentManager.popBackStack();
  }

  /**
   * Ids 2 to 7 require an Integer; any other type throws ClassCastException and null throws on
   * unboxing. Other ids are ignored.
   */
  @Override
  public final void onValueSet(int paramInt, Object paramObject)
  {
    Log.d("RingMate", "WizardDialogManager.onValueSet: " + paramObject);
    switch (paramInt)
    {
    case 2:
      this.activity.models.profile.gender = ((Integer)paramObject).intValue();
      break;
    case 3:
      this.activity.models.profile.birthYear = ((Integer)paramObject).intValue();
      break;
    case 4:
      this.activity.models.profile.bodyInfo.height = ((Integer)paramObject).intValue();
      break;
    case 5:
      this.activity.models.profile.bodyInfo.weight = ((Integer)paramObject).intValue();
      break;
    case 6:
      this.activity.models.profile.bodyInfo.waist = ((Integer)paramObject).intValue();
      break;
    case 7:
      this.activity.models.profile.bodyInfo.hip = ((Integer)paramObject).intValue();
      break;
    default:
      break;
    }
  }

  /**
   * Dialog page whose content the manager builds for pageId. setup() must run before the dialog is
   * created.
   */
  public static class WizardDialogPage extends DialogFragment
  {
    protected WizardDialogManager manager;
    protected int pageId;

    public final void setup(WizardDialogManager paramWizardDialogManager, int paramInt)
    {
      this.manager = paramWizardDialogManager;
      this.pageId = paramInt;
    }

    @Override
    public void onCreate(Bundle paramBundle)
    {
      super.onCreate(paramBundle);
      // Rebuilt by the system without setup(), the page closes instead of showing; the activity
      // starts the wizard anew when it still has no profile.
      if (this.manager == null) {
        setShowsDialog(false);
        dismiss();
      }
    }

    @Override
    public Dialog onCreateDialog(Bundle paramBundle)
    {
      return this.manager.createDialog(this.pageId);
    }
  }
}
