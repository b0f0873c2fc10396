/*
 * Checks that SpConnect's intents carry a transaction argument, a result and an error reply
 * intact, in both the parcelable and the other format. Each checked intent is first written to and
 * read back from a Parcel, as when crossing into another app. Further tests check that a request
 * without an amount is refused, and that isTelveRaInstalled follows whether any activity in the
 * package manager answers the payment action.
 */
package com.telvera.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.telvera.intent.result.Card;
import com.telvera.intent.result.Currency;
import com.telvera.intent.result.TransactionError;
import com.telvera.intent.result.TransactionException;
import com.telvera.intent.result.TransactionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

/**
 * Robolectric supplies the Intent, Parcel and PackageManager behaviour these tests depend on.
 */
@RunWith(RobolectricTestRunner.class)
public class SpConnectTest {

    /**
     * Tip and tax are set as well as the amount, so the equality check also covers the optional
     * fields.
     */
    private final TransactionArgument argument = TransactionArgument.builder()
            .amount(new BigDecimal("12.50"))
            .transactionId(UUID.randomUUID())
            .tip(new BigDecimal("1.25"))
            .tax1Amount(new BigDecimal("0.50")).tax1Type("VAT")
            .build();

    private final TransactionResult result = resultWith(Card.builder().pan("411111******1111").holderName("ANN").build());

    private static TransactionResult resultWith(Card card) {
        // The fixed Date and constant fields make two results built by this method differ only in
        // their random id and card.
        return TransactionResult.builder()
            .type(TransactionType.SALES).id(UUID.randomUUID()).reference("R-1")
            .datetime(new Date(1700000000000L)).amount(new BigDecimal("12.50"))
            .currency(Currency.builder().name("Peso").symbol("P").decimals(2).build())
            .responseCode(0).responseDescription("Approved").isReversed(false).description("Sale")
                .authorisationId("A1").card(card)
                .build();
    }

    /** What Android does to an intent that crosses to another app. */
    private static Intent crossProcess(Intent intent) {
        // The parcel is written, rewound to position 0 so the read starts at the beginning, read
        // into a new Intent, then recycled back to the pool.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void argumentAndResultTravelInBothFormats() {
        // true runs the checks with the parcelable format, false with the other one.
        for (boolean parcelable : new boolean[]{true, false}) {
            Intent request = crossProcess(SpConnect.createTransactionIntent(argument, parcelable));
            // Equality here relies on TransactionArgument.equals comparing every field that was
            // set.
            assertEquals(argument, SpConnect.parseTransactionArgumentData(request));

            Intent reply = new Intent();
            // The reply is filled with the request at hand, and the result is compared only after
            // the reply's own parcel trip.
            SpConnect.populateResultIntent(request, reply, result);
            assertEquals(result, SpConnect.parseSuccessTransaction(crossProcess(reply)));

            // A result without a card must come back with card() null, not an empty card.
            TransactionResult cardless = resultWith(null);
            reply = new Intent();
            SpConnect.populateResultIntent(request, reply, cardless);
            assertNull(SpConnect.parseSuccessTransaction(crossProcess(reply)).card());
        }
    }

    @Test
    public void errorReplyCarriesItsCauseAndAnyResult() {
        for (boolean parcelable : new boolean[]{true, false}) {
            // This request is not sent through a parcel; only the reply makes the trip.
            Intent request = SpConnect.createTransactionIntent(argument, parcelable);
            TransactionException exception = new TransactionException(
                    new IllegalStateException("card removed"), "Declined", "CARD", "Try again");

            Intent reply = new Intent();
            SpConnect.populateErrorIntent(request, reply, TransactionError.builder().transactionException(exception).build());
            TransactionError error = SpConnect.parseErrorTransaction(crossProcess(reply));
            assertEquals("CARD", error.transactionException().getReason());
            // The wrapped cause's message survives the trip along with the reason.
            assertEquals("card removed", error.transactionException().getCause().getMessage());
            // No result was set on this error, so none must come back.
            assertNull(error.transactionResult());

            reply = new Intent();
            SpConnect.populateErrorIntent(request, reply,
                    TransactionError.builder().transactionException(exception).transactionResult(result).build());
            // The second error reply carries the full result, which must equal the one sent.
            assertEquals(result, SpConnect.parseErrorTransaction(crossProcess(reply)).transactionResult());
        }
    }

    @Test
    public void requestWithoutAmountIsRefused() {
        // Only the type extra is set, with no amount.
        Intent request = new Intent("com.telvera.intent.action.TRANSACT");
        request.putExtra(TransactionArgument.KEY_TRANSACTION_TYPE_ID, TransactionType.SALES.typeId);
        // Parsing refuses the incomplete request with IllegalStateException rather than returning
        // an argument with a missing amount.
        assertThrows(IllegalStateException.class, () -> SpConnect.parseTransactionArgumentData(request));
    }

    @Test
    public void installedOnlyWhenAnActivityAnswersTheAction() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the payment app's own manifest answers the action
        assertTrue(SpConnect.isTelveRaInstalled(context));

        // Taking the answering activity out of Robolectric's package manager leaves nothing that
        // answers, so the same check must now be false.
        shadowOf(context.getPackageManager()).removeActivity(new ComponentName(context,
                "com.telvera.telvera.activity.payment.IntentPaymentsProgressActivity"));
        assertFalse(SpConnect.isTelveRaInstalled(context));
    }
}
