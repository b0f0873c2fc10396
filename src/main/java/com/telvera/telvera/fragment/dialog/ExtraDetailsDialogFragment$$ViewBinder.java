/*
 * Wires the views of the extra-details dialog layout into fields of an ExtraDetailsDialogFragment,
 * following ButterKnife's ViewBinder contract. The caller runs bind first, with a Finder and a
 * source. For each resource id, bind looks up the view, casts it to the field's declared type and
 * stores it on the target. Later, unbind nulls every one of those fields so the fragment stops
 * holding the view tree. The binder keeps no state of its own: everything lives on the target,
 * whose fields are written directly. Those fields must therefore be visible from this package, and
 * they can be read only after bind has run.
 */
package com.telvera.telvera.fragment.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;
import com.telvera.telvera.R;

/**
 * T is bounded by the fragment type, so one binder also serves any subclass. The fields written
 * are the ones declared on ExtraDetailsDialogFragment, since that is the static type the
 * assignments resolve against.
 */
public class ExtraDetailsDialogFragment$$ViewBinder<T extends ExtraDetailsDialogFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is found by id inside source, read however the given finder treats it. No lookup
     * depends on another, so their order matters in only one way. If any lookup or cast throws,
     * bind stops there: the fields above that point are already assigned and the fields below it
     * keep whatever they held before.
     */
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws instead of returning null when the id is not under source. The
        // quoted text names the field, so the error message points at the view that is missing.
        // The local view variable is reused for every lookup that follows.
        View view = (View) finder.findRequiredView(source, R.id.cardLabelTv, "field 'cardLabelTv'");
        // castView casts to the field's type. If the view has a different type, it raises an error
        // naming the id and the field rather than a bare ClassCastException.
        target.cardLabelTv = (TextView) finder.castView(view, R.id.cardLabelTv, "field 'cardLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.cardTv, "field 'cardTv'");
        target.cardTv = (TextView) finder.castView(view, R.id.cardTv, "field 'cardTv'");
        view = (View) finder.findRequiredView(source, R.id.merchantIdLabelTv, "field 'merchantIdLabelTv'");
        target.merchantIdLabelTv = (TextView) finder.castView(view, R.id.merchantIdLabelTv, "field 'merchantIdLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.merchantIdTv, "field 'merchantIdTv'");
        target.merchantIdTv = (TextView) finder.castView(view, R.id.merchantIdTv, "field 'merchantIdTv'");
        view = (View) finder.findRequiredView(source, R.id.terminalIdLabelTv, "field 'terminalIdLabelTv'");
        target.terminalIdLabelTv = (TextView) finder.castView(view, R.id.terminalIdLabelTv, "field 'terminalIdLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.terminalIdTv, "field 'terminalIdTv'");
        target.terminalIdTv = (TextView) finder.castView(view, R.id.terminalIdTv, "field 'terminalIdTv'");
        view = (View) finder.findRequiredView(source, R.id.fromAccountLabelTv, "field 'fromAccountLabelTv'");
        target.fromAccountLabelTv = (TextView) finder.castView(view, R.id.fromAccountLabelTv, "field 'fromAccountLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.fromAccountTv, "field 'fromAccountTv'");
        target.fromAccountTv = (TextView) finder.castView(view, R.id.fromAccountTv, "field 'fromAccountTv'");
        view = (View) finder.findRequiredView(source, R.id.toAccountLabelTv, "field 'toAccountLabelTv'");
        target.toAccountLabelTv = (TextView) finder.castView(view, R.id.toAccountLabelTv, "field 'toAccountLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.toAccountTv, "field 'toAccountTv'");
        target.toAccountTv = (TextView) finder.castView(view, R.id.toAccountTv, "field 'toAccountTv'");
        view = (View) finder.findRequiredView(source, R.id.taxLabelTv, "field 'taxLabelTv'");
        target.taxLabelTv = (TextView) finder.castView(view, R.id.taxLabelTv, "field 'taxLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.taxTv, "field 'taxTv'");
        target.taxTv = (TextView) finder.castView(view, R.id.taxTv, "field 'taxTv'");
        view = (View) finder.findRequiredView(source, R.id.tipLabelTv, "field 'tipLabelTv'");
        target.tipLabelTv = (TextView) finder.castView(view, R.id.tipLabelTv, "field 'tipLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.tipTv, "field 'tipTv'");
        target.tipTv = (TextView) finder.castView(view, R.id.tipTv, "field 'tipTv'");
        // From here on every pair follows the same find-then-cast pattern. Most ids come as a
        // label view and a value view, and each one is required, so a layout missing either member
        // of a pair makes bind fail.
        view = (View) finder.findRequiredView(source, R.id.operatorNameLabelTv, "field 'operatorNameLabelTv'");
        target.operatorNameLabelTv = (TextView) finder.castView(view, R.id.operatorNameLabelTv, "field 'operatorNameLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.operatorNameTv, "field 'operatorNameTv'");
        target.operatorNameTv = (TextView) finder.castView(view, R.id.operatorNameTv, "field 'operatorNameTv'");
        view = (View) finder.findRequiredView(source, R.id.deviceSerialNumberLabelTv, "field 'deviceSerialNumberLabelTv'");
        target.deviceSerialNumberLabelTv = (TextView) finder.castView(view, R.id.deviceSerialNumberLabelTv, "field 'deviceSerialNumberLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.deviceSerialNumberTv, "field 'deviceSerialNumberTv'");
        target.deviceSerialNumberTv = (TextView) finder.castView(view, R.id.deviceSerialNumberTv, "field 'deviceSerialNumberTv'");
        view = (View) finder.findRequiredView(source, R.id.cvmResultLabelTv, "field 'cvmResultLabelTv'");
        target.cvmResultLabelTv = (TextView) finder.castView(view, R.id.cvmResultLabelTv, "field 'cvmResultLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.cvmResultTv, "field 'cvmResultTv'");
        target.cvmResultTv = (TextView) finder.castView(view, R.id.cvmResultTv, "field 'cvmResultTv'");
        view = (View) finder.findRequiredView(source, R.id.appIdLabelTv, "field 'appIdLabelTv'");
        target.appIdLabelTv = (TextView) finder.castView(view, R.id.appIdLabelTv, "field 'appIdLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.appIdTv, "field 'appIdTv'");
        target.appIdTv = (TextView) finder.castView(view, R.id.appIdTv, "field 'appIdTv'");
        view = (View) finder.findRequiredView(source, R.id.tvrLabelTv, "field 'tvrLabelTv'");
        target.tvrLabelTv = (TextView) finder.castView(view, R.id.tvrLabelTv, "field 'tvrLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.tvrTv, "field 'tvrTv'");
        target.tvrTv = (TextView) finder.castView(view, R.id.tvrTv, "field 'tvrTv'");
        view = (View) finder.findRequiredView(source, R.id.appCryptLabelTv, "field 'appCryptLabelTv'");
        target.appCryptLabelTv = (TextView) finder.castView(view, R.id.appCryptLabelTv, "field 'appCryptLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.appCryptTv, "field 'appCryptTv'");
        target.appCryptTv = (TextView) finder.castView(view, R.id.appCryptTv, "field 'appCryptTv'");
        view = (View) finder.findRequiredView(source, R.id.destinationBankLabelTv, "field 'destinationBankLabelTv'");
        target.destinationBankLabelTv = (TextView) finder.castView(view, R.id.destinationBankLabelTv, "field 'destinationBankLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.destinationBankTv, "field 'destinationBankTv'");
        target.destinationBankTv = (TextView) finder.castView(view, R.id.destinationBankTv, "field 'destinationBankTv'");
        view = (View) finder.findRequiredView(source, R.id.destinationAccountNumberLabelTv, "field 'destinationAccountNumberLabelTv'");
        target.destinationAccountNumberLabelTv = (TextView) finder.castView(view, R.id.destinationAccountNumberLabelTv, "field 'destinationAccountNumberLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.destinationAccountNumberTv, "field 'destinationAccountNumberTv'");
        target.destinationAccountNumberTv = (TextView) finder.castView(view, R.id.destinationAccountNumberTv, "field 'destinationAccountNumberTv'");
        view = (View) finder.findRequiredView(source, R.id.billerNameLabelTv, "field 'billerNameLabelTv'");
        target.billerNameLabelTv = (TextView) finder.castView(view, R.id.billerNameLabelTv, "field 'billerNameLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.billerNameTv, "field 'billerNameTv'");
        target.billerNameTv = (TextView) finder.castView(view, R.id.billerNameTv, "field 'billerNameTv'");
        view = (View) finder.findRequiredView(source, R.id.billerCodeLabelTv, "field 'billerCodeLabelTv'");
        target.billerCodeLabelTv = (TextView) finder.castView(view, R.id.billerCodeLabelTv, "field 'billerCodeLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.billerCodeTv, "field 'billerCodeTv'");
        target.billerCodeTv = (TextView) finder.castView(view, R.id.billerCodeTv, "field 'billerCodeTv'");
        view = (View) finder.findRequiredView(source, R.id.ipAddressLabelTv, "field 'ipAddressLabelTv'");
        target.ipAddressLabelTv = (TextView) finder.castView(view, R.id.ipAddressLabelTv, "field 'ipAddressLabelTv'");
        // The tsi lookups sit between the IP-address label and its value. Since no lookup depends
        // on another, moving them changes nothing when all views exist; it only changes which
        // fields stay unset if a lookup fails.
        view = (View) finder.findRequiredView(source, R.id.tsiLabelTv, "field 'tsiLabelTv'");
        target.tsiLabelTv = (TextView) finder.castView(view, R.id.tsiLabelTv, "field 'tsiLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.tsiTv, "field 'tsiTv'");
        target.tsiTv = (TextView) finder.castView(view, R.id.tsiTv, "field 'tsiTv'");
        view = (View) finder.findRequiredView(source, R.id.ipAddressTv, "field 'ipAddressTv'");
        target.ipAddressTv = (TextView) finder.castView(view, R.id.ipAddressTv, "field 'ipAddressTv'");
        // Here the id (mapview) and the field (mMapView) have different names. The description
        // string carries the field name, so renaming the field means editing both the assignment
        // and the message text.
        view = (View) finder.findRequiredView(source, R.id.mapview, "field 'mMapView'");
        target.mMapView = (MapView) finder.castView(view, R.id.mapview, "field 'mMapView'");
        // The field and id names differ here too, mapLabelTv against mapsLabelTv. To trace this
        // view in the layout, search by the id, not the field name.
        view = (View) finder.findRequiredView(source, R.id.mapsLabelTv, "field 'mapLabelTv'");
        target.mapLabelTv = (TextView) finder.castView(view, R.id.mapsLabelTv, "field 'mapLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.signatureLabelTv, "field 'signatureLabelTv'");
        target.signatureLabelTv = (TextView) finder.castView(view, R.id.signatureLabelTv, "field 'signatureLabelTv'");
        // This is the only view cast to ImageView. Its paired views, signatureLabelTv and
        // signatureNotAvailableTv, are separate TextViews, and all three are required.
        view = (View) finder.findRequiredView(source, R.id.signatureIv, "field 'signatureIv'");
        target.signatureIv = (ImageView) finder.castView(view, R.id.signatureIv, "field 'signatureIv'");
        view = (View) finder.findRequiredView(source, R.id.signatureNotAvailableTv, "field 'signatureNotAvailableTv'");
        target.signatureNotAvailableTv = (TextView) finder.castView(view, R.id.signatureNotAvailableTv, "field 'signatureNotAvailableTv'");
        // For the instalment id, the value view is looked up before its label, unlike most pairs
        // above. When every lookup succeeds, this order has no effect on the result.
        view = (View) finder.findRequiredView(source, R.id.instalmentIdTv, "field 'instalmentIdTv'");
        target.instalmentIdTv = (TextView) finder.castView(view, R.id.instalmentIdTv, "field 'instalmentIdTv'");
        view = (View) finder.findRequiredView(source, R.id.instalmentIdLabelTv, "field 'instalmentIdLabelTv'");
        target.instalmentIdLabelTv = (TextView) finder.castView(view, R.id.instalmentIdLabelTv, "field 'instalmentIdLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.instalmentMonthLabelTv, "field 'instalmentMonthLabelTv'");
        target.instalmentMonthLabelTv = (TextView) finder.castView(view, R.id.instalmentMonthLabelTv, "field 'instalmentMonthLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.instalmentMonthTv, "field 'instalmentMonthTv'");
        target.instalmentMonthTv = (TextView) finder.castView(view, R.id.instalmentMonthTv, "field 'instalmentMonthTv'");
        view = (View) finder.findRequiredView(source, R.id.instalmentNameLabelTv, "field 'instalmentNameLabelTv'");
        target.instalmentNameLabelTv = (TextView) finder.castView(view, R.id.instalmentNameLabelTv, "field 'instalmentNameLabelTv'");
        view = (View) finder.findRequiredView(source, R.id.instalmentNameTv, "field 'instalmentNameTv'");
        target.instalmentNameTv = (TextView) finder.castView(view, R.id.instalmentNameTv, "field 'instalmentNameTv'");
        // lineView is typed as a plain View, so the found view is stored without castView. Any
        // view type placed under this id is accepted, and only a missing id can fail this step.
        view = (View) finder.findRequiredView(source, R.id.instalmentLineView, "field 'lineView'");
        target.lineView = view;
        // The button and the progress bar are required like everything else. A layout that lacks
        // either one fails bind instead of leaving okBtn or progressBar null.
        view = (View) finder.findRequiredView(source, R.id.okBtn, "field 'okBtn'");
        target.okBtn = (Button) finder.castView(view, R.id.okBtn, "field 'okBtn'");
        view = (View) finder.findRequiredView(source, R.id.extraDetailsProgessBar, "field 'progressBar'");
        target.progressBar = (ProgressBar) finder.castView(view, R.id.extraDetailsProgessBar, "field 'progressBar'");
    }

    /**
     * unbind clears exactly the fields that bind assigns, in the same order. It looks nothing up
     * and only writes null, so a missing view cannot make it fail. After it runs, every bound
     * field reads null until bind runs again.
     */
    public void unbind(T target) {
        // The label/value fields are cleared in pairs, matching the order in bind, so a field
        // added to bind should be added at the matching place here.
        target.cardLabelTv = null;
        target.cardTv = null;
        target.merchantIdLabelTv = null;
        target.merchantIdTv = null;
        target.terminalIdLabelTv = null;
        target.terminalIdTv = null;
        target.fromAccountLabelTv = null;
        target.fromAccountTv = null;
        target.toAccountLabelTv = null;
        target.toAccountTv = null;
        target.taxLabelTv = null;
        target.taxTv = null;
        target.tipLabelTv = null;
        target.tipTv = null;
        target.operatorNameLabelTv = null;
        target.operatorNameTv = null;
        target.deviceSerialNumberLabelTv = null;
        target.deviceSerialNumberTv = null;
        target.cvmResultLabelTv = null;
        target.cvmResultTv = null;
        target.appIdLabelTv = null;
        target.appIdTv = null;
        target.tvrLabelTv = null;
        target.tvrTv = null;
        target.appCryptLabelTv = null;
        target.appCryptTv = null;
        target.destinationBankLabelTv = null;
        target.destinationBankTv = null;
        target.destinationAccountNumberLabelTv = null;
        target.destinationAccountNumberTv = null;
        target.billerNameLabelTv = null;
        target.billerNameTv = null;
        target.billerCodeLabelTv = null;
        target.billerCodeTv = null;
        target.ipAddressLabelTv = null;
        target.tsiLabelTv = null;
        target.tsiTv = null;
        target.ipAddressTv = null;
        // Clearing mMapView drops only this field's reference to the map view; this method calls
        // nothing on the view itself.
        target.mMapView = null;
        target.mapLabelTv = null;
        target.signatureLabelTv = null;
        target.signatureIv = null;
        target.signatureNotAvailableTv = null;
        target.instalmentIdTv = null;
        target.instalmentIdLabelTv = null;
        target.instalmentMonthLabelTv = null;
        target.instalmentMonthTv = null;
        target.instalmentNameLabelTv = null;
        target.instalmentNameTv = null;
        // lineView is cleared like the typed fields even though bind stored it without a cast.
        // Once unbind has run, okBtn and progressBar are null as well, so any code that still
        // touches them afterwards must check for null first.
        target.lineView = null;
        target.okBtn = null;
        target.progressBar = null;
    }
}
