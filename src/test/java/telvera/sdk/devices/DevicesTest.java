package telvera.sdk.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.bbpos.bbdevice.BBDeviceController;
import com.pax.mposapi.model.CLSS_APPLIST;

import driver.HsBluetoothPrintDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import telvera.sdk.TelveRa;
import telvera.sdk.willcurrie.DecodedData;
import telvera.sdk.willcurrie.EmvTags;
import telvera.sdk.willcurrie.decoders.DecodeSession;
import telvera.sdk.willcurrie.decoders.TLVDecoder;
import telvera.sdk.error.SpPrinterException;
import telvera.sdk.interfaces.PrintingCallback;
import telvera.sdk.models.printing.AbstractPrintingDefinition;
import telvera.sdk.models.device.EmvSettings;
import telvera.sdk.models.printing.PrintingDefinitionParser;
import telvera.sdk.network.GsonModule;
import telvera.sdk.network.SdkServer;
import telvera.sdk.scanner.PrinterScanningCallback;
import telvera.sdk.scanner.TerminalScanningCallback;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    private SdkServer sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkServer();
        Bonded.devices("WPC1A2B", "MPOS-3C4D", "Headphones", "RPP-02", "WPP5E6F");
    }

    @After
    public void tearDown() throws Exception {
        sdk.shutdown();
    }

    @Test
    public void scanningKeepsReadersAndPrintersByName() {
        List<Object> terminals = Bonded.list();
        TerminalScanningCallback collector = Bonded.collector(TerminalScanningCallback.class, terminals);
        sdk.manager().scanTerminal(collector);
        Bonded.idle();
        // a reader found later still reaches the list after a collection
        System.gc();
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:AA");
        shadowOf(found).setName("WPC9F9F");
        sdk.context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        Bonded.idle();
        sdk.manager().stopScan();
        assertEquals(4, terminals.size());
        java.lang.ref.Reference.reachabilityFence(collector);
        assertTrue(terminals.toString().contains("WPC1A2B") && terminals.toString().contains("MPOS-3C4D"));

        List<Object> printers = Bonded.list();
        sdk.manager().scanPrinter(Bonded.collector(PrinterScanningCallback.class, printers));
        Bonded.idle();
        sdk.manager().stopScan();
        assertEquals(2, printers.size());
    }

    private String print(SpPrinterDevice printer) throws InterruptedException {
        List<AbstractPrintingDefinition> receipt = PrintingDefinitionParser.parse("1C|Corner Shop\n1L2B|Total 12.50");
        for (AbstractPrintingDefinition line : receipt) {
            line.parse();
        }
        List<String> outcome = new ArrayList<>();
        sdk.manager().performPrint(TelveRa.PrintingParam.withData(receipt).printerDevice(printer).build(), new PrintingCallback() {
            @Override
            public void onPrinterSuccess() {
                outcome.add("printed");
            }

            @Override
            public void onPrinterError(SpPrinterException e) {
                outcome.add(e.getReason().name());
            }
        });
        Bonded.idleUntil(() -> !outcome.isEmpty()); // the receipt printer's task prints on a background thread
        return String.join(",", outcome);
    }

    @Test
    public void receiptPrinterThatIsNotBluetoothIsNotRecognised() throws Exception {
        assertEquals("UNRECOGNIZED", print(new SpPrinterDevice(PrinterType.PESA_PRINT, "RPP-02")));
    }

    private String print(boolean paper) throws Exception {
        return print(paper, PrinterType.PESA_POD_2_PLUS);
    }

    private String print(boolean paper, PrinterType type) throws Exception {
        List<Object> printers = Bonded.list();
        sdk.manager().scanPrinter(Bonded.collector(PrinterScanningCallback.class, printers));
        Bonded.idle();
        sdk.manager().stopScan();
        SpPrinterDevice wpp = null;
        for (Object printer : printers) {
            if (((SpPrinterDevice) printer).getPrinterType() == type) {
                wpp = (SpPrinterDevice) printer;
            }
        }
        BBDeviceController.setPaper(paper);
        return print(wpp);
    }

    @Test
    public void readerWithPrinterPrintsTheReceipt() throws Exception {
        assertEquals("printed", print(true));
        String printed = new String(BBDeviceController.takePrinted(), StandardCharsets.ISO_8859_1);
        assertTrue(printed.contains("Corner Shop") && printed.contains("Total 12.50"));
        // bold, double width and height
        assertTrue(printed.contains("\u001bE\u0001\u001d!\u0011Total 12.50"));
    }

    @Test
    public void receiptPrinterPrintsTheReceipt() throws Exception {
        assertEquals("printed", print(true, PrinterType.PESA_PRINT));
        java.lang.reflect.Field written = HsBluetoothPrintDriver.class.getDeclaredField("written");
        written.setAccessible(true);
        String printed = written.get(HsBluetoothPrintDriver.getInstance()).toString();
        assertTrue(printed.contains("\u001ba\u0001\u001bE\u0000\u001d!\u0000Corner Shop\n"));
    }

    @Test
    public void printerWithoutPaperReportsIt() throws Exception {
        assertEquals("NO_PAPER", print(false));
        BBDeviceController.setPaper(true);
    }

    @Test
    public void emvDataIsReadAsTlvWithItsBitFieldsExplained() {
        DecodeSession session = new DecodeSession();
        session.setTagMetaData(EmvTags.METADATA);
        List<DecodedData> data = new TLVDecoder().decode(
                "7015" + "9505FFFFFFFFFF" + "9505" + "0000000000" + "9F6604" + "00000000", 0, session);
        assertEquals(4, data.size());
        assertEquals("70", data.get(0).getTag().toString());
        assertTrue(data.get(1).getDecodedData().split("\n").length > 1);
        assertEquals("", data.get(2).getDecodedData());
        assertThrows(IllegalArgumentException.class, () -> new TLVDecoder().decode("9F2608A1B2", 0, session));
    }

    @Test
    public void emvParametersReadBackAsTheyCame() {
        // settings the server sent without applications match no AID
        EmvSettings settings = GsonModule.getInstance().gson().fromJson("{\"CAPKs\":[]}", EmvSettings.class);
        assertNull(settings.getPartialAidMatch("A0000000041010"));

        CLSS_APPLIST written = new CLSS_APPLIST();
        written.ucRdClssTxnLmtFlg_McNoDeviceCvm = 1;
        written.ulRdClssTxnLmt_McNoDeviceCvm = 5000;
        written.stPreProcInfo.serialFromBuffer(new byte[]{7, 8});
        CLSS_APPLIST read = new CLSS_APPLIST();
        read.stPreProcInfo.serialFromBuffer(new byte[2]);
        read.serialFromBuffer(written.serialToBuffer());
        assertEquals(1, read.ucRdClssTxnLmtFlg_McNoDeviceCvm);
        assertEquals(5000, read.ulRdClssTxnLmt_McNoDeviceCvm);
        assertArrayEquals(new byte[]{7, 8}, read.stPreProcInfo.serialToBuffer());
    }
}
