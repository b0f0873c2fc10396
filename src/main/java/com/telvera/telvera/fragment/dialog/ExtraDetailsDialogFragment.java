/*
 * Shows one transaction's stored details in a dialog. newInstance puts the transaction id in the
 * arguments as text, and onCreateView binds the views and then asks the server for the detail and
 * the signature in two independent calls. Each answer fills its own part of the layout when it
 * arrives and is dropped if the view is already gone. The map view needs the fragment's lifecycle
 * passed on by hand, so onCreateView, onResume, onPause and onDestroyView each forward to it.
 */
package com.telvera.telvera.fragment.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.R;
import com.telvera.telvera.TelveRaApplication;

import java.util.UUID;

import butterknife.ButterKnife;
import telvera.sdk.ServiceManager;
import telvera.sdk.models.transaction.GetSignatureCallback;
import telvera.sdk.models.transaction.GetTransactionDetailCallback;
import telvera.sdk.models.transaction.TransactionDetail;

/**
 * A transaction's further details as the server holds them, with the place it was made and the
 * cardholder's signature.
 */
public class ExtraDetailsDialogFragment extends DialogFragment {

    /**
     * Bound from the layout by ButterKnife.bind in onCreateView and released in onDestroyView.
     * show writes only some of these fields; the labels keep the layout's text.
     */
    TextView cardLabelTv;
    TextView cardTv;
    TextView merchantIdLabelTv;
    TextView merchantIdTv;
    TextView terminalIdLabelTv;
    TextView terminalIdTv;
    TextView fromAccountLabelTv;
    TextView fromAccountTv;
    TextView toAccountLabelTv;
    TextView toAccountTv;
    TextView taxLabelTv;
    TextView taxTv;
    TextView tipLabelTv;
    TextView tipTv;
    TextView operatorNameLabelTv;
    TextView operatorNameTv;
    TextView deviceSerialNumberLabelTv;
    TextView deviceSerialNumberTv;
    TextView cvmResultLabelTv;
    TextView cvmResultTv;
    TextView appIdLabelTv;
    TextView appIdTv;
    TextView tvrLabelTv;
    TextView tvrTv;
    TextView appCryptLabelTv;
    TextView appCryptTv;
    TextView destinationBankLabelTv;
    TextView destinationBankTv;
    TextView destinationAccountNumberLabelTv;
    TextView destinationAccountNumberTv;
    TextView billerNameLabelTv;
    TextView billerNameTv;
    TextView billerCodeLabelTv;
    TextView billerCodeTv;
    TextView ipAddressLabelTv;
    TextView tsiLabelTv;
    TextView tsiTv;
    TextView ipAddressTv;
    MapView mMapView;
    TextView mapLabelTv;
    TextView signatureLabelTv;
    ImageView signatureIv;
    TextView signatureNotAvailableTv;
    TextView instalmentIdTv;
    TextView instalmentIdLabelTv;
    TextView instalmentMonthLabelTv;
    TextView instalmentMonthTv;
    TextView instalmentNameLabelTv;
    TextView instalmentNameTv;
    /**
     * A divider, shown and hidden together with the instalment rows.
     */
    View lineView;
    Button okBtn;
    ProgressBar progressBar;

    public static ExtraDetailsDialogFragment newInstance(UUID transactionId) {
        ExtraDetailsDialogFragment fragment = new ExtraDetailsDialogFragment();
        Bundle arguments = new Bundle();
        // The UUID travels as a string, since Bundle has no UUID type; onCreateView parses it
        // back.
        arguments.putString("transactionId", transactionId.toString());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_extra_details, container, false);
        // Must come before any use of the fields, because it fills them from the inflated layout.
        ButterKnife.bind(this, view);
        // The map view is given the saved state at creation, as its lifecycle must be forwarded by
        // hand.
        mMapView.onCreate(savedInstanceState);
        okBtn.setOnClickListener(v -> dismiss());
        // UUID.fromString throws on text that is not a UUID; newInstance always stores a valid
        // one.
        UUID transactionId = UUID.fromString(getArguments().getString("transactionId"));
        ServiceManager manager = TelveRaApplication.component(getActivity()).serviceManager().get();
        // The detail and signature requests run independently, and either may answer first.
        manager.getTransactionDetail(transactionId, new GetTransactionDetailCallback() {
            @Override
            public void onSuccess(TransactionDetail detail) {
                // Skipped once the view is destroyed, so a late answer never touches released
                // views.
                if (getView() != null) {
                    show(detail);
                }
            }

            @Override
            public void onError(SpException e) {
                if (getView() != null) {
                    // On failure the spinner stops and the error message appears in the merchant
                    // id field.
                    progressBar.setVisibility(View.GONE);
                    merchantIdTv.setText(e.getMessage());
                }
            }
        });
        manager.getSignature(transactionId, new GetSignatureCallback() {
            @Override
            public void onSuccess(Bitmap signature) {
                if (getView() != null) {
                    // On success the "not available" text is hidden; on failure the image is
                    // hidden and that text is set instead.
                    signatureIv.setImageBitmap(signature);
                    signatureNotAvailableTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(SpException e) {
                if (getView() != null) {
                    signatureIv.setVisibility(View.GONE);
                    signatureNotAvailableTv.setText(R.string.signature_not_available);
                }
            }
        });
        return view;
    }

    /**
     * Hides the spinner and copies the detail into the fields; a missing tax or tip leaves its
     * field empty rather than failing.
     */
    private void show(TransactionDetail detail) {
        progressBar.setVisibility(View.GONE);
        merchantIdTv.setText(detail.getMerchantCode());
        terminalIdTv.setText(detail.getSerialNumber());
        toAccountTv.setText(detail.getToAccount());
        taxTv.setText(detail.getSalesTax() != null ? detail.getSalesTax().toPlainString() : null);
        tipTv.setText(detail.getTip() != null ? detail.getTip().toPlainString() : null);
        operatorNameTv.setText(detail.getOperatorName());
        deviceSerialNumberTv.setText(detail.getSerialNumber());
        tvrTv.setText(detail.getTvr());
        tsiTv.setText(detail.getTsi());
        destinationBankTv.setText(detail.getAcquiringBankName());
        destinationAccountNumberTv.setText(detail.getBillingAccountNumber());
        billerNameTv.setText(detail.getBillingOrganisationName());
        billerCodeTv.setText(detail.getBillerCode());
        ipAddressTv.setText(detail.getIpAddress());
        // The map is centred on the latitude and longitude recorded with the transaction.
        mMapView.showLocation(detail.getLatitude(), detail.getLongitude());
        // The instalment rows and the divider appear only when the transaction has an instalment
        // id; otherwise all seven views are GONE.
        boolean instalment = detail.getInstalmentId() != null;
        for (View row : new View[]{lineView, instalmentIdLabelTv, instalmentIdTv, instalmentNameLabelTv, instalmentNameTv,
                instalmentMonthLabelTv, instalmentMonthTv}) {
            row.setVisibility(instalment ? View.VISIBLE : View.GONE);
        }
        if (instalment) {
            // Filled only inside this check, because the instalment id is null otherwise; the
            // month count is turned into text with String.valueOf.
            instalmentIdTv.setText(detail.getInstalmentId().toString());
            instalmentNameTv.setText(detail.getInstalmentName());
            instalmentMonthTv.setText(String.valueOf(detail.getInstalmentMonths()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded after the fragment resumes, as the map view requires.
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // The map pauses before the fragment does.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map is destroyed and the bindings are released along with the view.
        mMapView.onDestroy();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
