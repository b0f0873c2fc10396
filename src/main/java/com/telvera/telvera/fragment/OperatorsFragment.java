/*
 * Lists the merchant's operators fetched from the server, one row each in the form "name (code)".
 */
package com.telvera.telvera.fragment;

import com.telvera.sdk.core.error.SpException;
import com.telvera.telvera.R;

import java.util.ArrayList;
import java.util.List;

import telvera.sdk.models.operator.GetOperatorCallback;
import telvera.sdk.models.operator.Operator;

/** The merchant's operators. */
public class OperatorsFragment extends ScreenFragment {

    @Override
    protected int title() {
        return R.string.title_operators;
    }

    @Override
    protected void load() {
        serviceManager.get().getOperators(new GetOperatorCallback() {
            @Override
            public void onSuccess(List<Operator> operators) {
                List<String> lines = new ArrayList<>();
                for (Operator operator : operators) {
                    // For example, an operator "Front desk" with code "12" gives "Front desk
                    // (12)". An empty list shows the nothing-to-show message.
                    lines.add(operator.getOperatorName() + " (" + operator.getOperatorCode() + ")");
                }
                show(lines);
            }

            @Override
            public void onError(SpException e) {
                // Session errors log out; other errors replace the loading message with the error
                // text.
                showError(e);
            }
        });
    }
}
