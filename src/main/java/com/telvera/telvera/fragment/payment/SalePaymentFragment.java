/*
 * Builds a sale form from the fragment's arguments, checks that an amount was typed, and passes a
 * payment bundle to one of two places. For merchants allowed account instalments, the bundle goes
 * to the instalment screen. Otherwise it goes to the flavour's payment handler. Subclasses reuse
 * withArguments and override withTip to show the tip field.
 */
package com.telvera.telvera.fragment.payment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telvera.telvera.R;
import com.telvera.telvera.TelveRaApplication;
import com.telvera.telvera.activity.InstalmentActivity;
import com.telvera.telvera.fragment.BaseFragment;
import com.telvera.telvera.models.VisioNetTransactionType;

/**
 * A sale: the amount is entered, and the flavour's payment handler takes the payment, or, for a
 * merchant with account instalments, the instalment screen first.
 */
public class SalePaymentFragment extends BaseFragment {

    private EditText amountEt;
    private EditText tipEt;

    public static SalePaymentFragment newInstance(VisioNetTransactionType type, int fromAccount, int toAccount) {
        return withArguments(new SalePaymentFragment(), type, fromAccount, toAccount);
    }

    /**
     * Generic, so each subclass's newInstance gets its own type back with the same three keys. The
     * transaction type is stored as its enum id, not as the enum.
     */
    static <F extends SalePaymentFragment> F withArguments(F fragment, VisioNetTransactionType type, int fromAccount, int toAccount) {
        Bundle arguments = new Bundle();
        arguments.putInt("transactionType", type.getEnumId());
        arguments.putInt("fromAccount", fromAccount);
        arguments.putInt("toAccount", toAccount);
        fragment.setArguments(arguments);
        return fragment;
    }

    /** Whether the customer may add a tip. */
    protected boolean withTip() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale, container, false);
        amountEt = view.findViewById(R.id.amount_et);
        tipEt = view.findViewById(R.id.tip_et);
        // GONE takes no space. A hidden tip field keeps empty text, so pay then sends a tip of 0.
        tipEt.setVisibility(withTip() ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.pay_btn).setOnClickListener(v -> pay());
        return view;
    }

    private void pay() {
        String amount = amountEt.getText().toString().trim();
        // Blank or whitespace-only input shows the error on the field and returns before any
        // payment is built.
        if (TextUtils.isEmpty(amount)) {
            amountEt.setError(getString(R.string.enter_amount));
            return;
        }
        String tip = tipEt.getText().toString().trim();
        // Starts from a copy of the arguments, so the payment carries transactionType and both
        // accounts while the fragment's own arguments stay unchanged.
        Bundle payment = new Bundle(getArguments());
        // The trimmed text must parse as a double. For example, "12.50" gives 12.5.
        payment.putDouble("amount", Double.parseDouble(amount));
        payment.putDouble("tips", TextUtils.isEmpty(tip) ? 0 : Double.parseDouble(tip));
        payment.putString("description", getString(R.string.sale));
        // The choice depends on the logged-in merchant's platform permission, not on the fragment
        // type.
        if (TelveRaApplication.merchantComponent(getActivity()).provideMerchant().getPlatformPermissions().isSupportAccountInstalments()) {
            // Started from the activity, so the result for request code 101 reaches the activity's
            // onActivityResult, not this fragment.
            getActivity().startActivityForResult(new Intent(getActivity(), InstalmentActivity.class).putExtras(payment), 101);
        } else {
            TelveRaApplication.flavourComponent(getActivity()).providePaymentHandler().onButtonClick(payment, getActivity());
        }
    }
}
