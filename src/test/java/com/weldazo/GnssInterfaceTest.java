/*
 * Drives GnssInterface the way an app does, under Robolectric. A socat pseudo-terminal plays the
 * module, and MmiDeviceService turns power-node writes into writes to a temp file. Each test inits
 * the shared singleton, opens it, and checks what reaches the listener, the power node, the
 * location manager's listener lists, the UDP port or the log file. Data arrives on background
 * threads, so checks poll through ModulePty.await. Because GnssInterface is a singleton, tearDown
 * cancels any seek and closes and uninits it after every test, so no state carries into the next
 * one.
 */
package com.weldazo;

import static com.weldazo.ModulePty.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;

import mmi.MmiDeviceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** GnssInterface as an app calls it: module state, serial mode, baud-rate seek, UDP mode, data log. */
@RunWith(RobolectricTestRunner.class)
public class GnssInterfaceTest {
    /**
     * A complete GGA sentence ending in CRLF, used as the module's output and compared byte for
     * byte with what the listener collected.
     */
    private static final String GGA = "$GPGGA,092750.000,5321.6802,N,00630.3372,W,1,8,1.03,61.7,M,55.2,M,,*76\r\n";
    /**
     * A second, different sentence, used to show whether data after a change reaches the log.
     */
    private static final String GLL = "$GPGLL,,,,,,V,N*64\r\n";

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowLocationManager locationManager =
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    private final GnssInterface gnss = GnssInterface.getInstance();
    /**
     * StringBuffer is synchronized, because the listener appends from GnssInterface's reading
     * thread while the test thread reads it.
     */
    private final StringBuffer received = new StringBuffer();
    /**
     * ISO-8859-1 maps each byte to exactly one char, so received bytes and their lengths compare
     * exactly with the sent strings.
     */
    private final GnssInterface.DataReceiveListener listener =
            (data, length) -> received.append(new String(data, 0, length, StandardCharsets.ISO_8859_1));
    private ModulePty module;
    private File powerNode;

    @Before
    public void setUp() throws Exception {
        // The service is registered under MmiUtil's name before each test, so MmiUtil's getService
        // lookup finds it and power-node writes land in powerNode.
        ShadowServiceManager.addBinderService(MmiUtil.SERVICE_NAME, IMmiDevice.class, new MmiDeviceService());
        module = new ModulePty();
        powerNode = File.createTempFile("power", ".node");
    }

    @After
    public void tearDown() {
        // The steps run in this order: a seek a test left running is cancelled, the singleton is
        // closed and uninitialized, and then module.close ends socat.
        gnss.seekBaudrateCancel();
        gnss.close();
        gnss.unInit();
        module.close();
    }

    /**
     * IOException is rethrown unchecked, so this helper can be used inside await's Supplier, which
     * cannot throw checked exceptions.
     */
    private String read(String path) {
        try {
            return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The check is contains, not equals, because earlier data may already be in received.
     */
    private void receive(String text) throws InterruptedException {
        module.send(text);
        await(() -> received.toString().contains(text));
    }

    // Module state

    @Test
    public void moduleStateFollowsPropertiesAndLocation() {
        // With no model property set, no extra module counts as attached.
        assertFalse(GnssInterface.isExtraModuleAttached());
        ShadowSystemProperties.override("persist.sys.gnss.model", "UBLOX");
        assertEquals("UBLOX", GnssInterface.getModuleName());
        // "UBLOX" is reported as the module name but does not count as an attached extra module,
        // while "MB2" below does.
        assertFalse(GnssInterface.isExtraModuleAttached());
        assertFalse(GnssInterface.isExtraModuleWorking(context));

        ShadowSystemProperties.override("persist.sys.gnss.model", "MB2");
        assertTrue(GnssInterface.isExtraModuleAttached());
        assertFalse(GnssInterface.isMockModeEnable());
        // Mock mode follows sys.mmi.output.nmea being "1".
        ShadowSystemProperties.override("sys.mmi.output.nmea", "1");
        assertTrue(GnssInterface.isMockModeEnable());

        // With location on, the receive type is "udp" and the extra module is not working. With
        // location off below, the type is "read" and it is working.
        locationManager.setLocationEnabled(true);
        assertTrue(GnssInterface.isLocationOn(context));
        assertEquals("udp", GnssInterface.getReceiveType(context));
        assertFalse(GnssInterface.isExtraModuleWorking(context));
        locationManager.setLocationEnabled(false);
        assertFalse(GnssInterface.isLocationOn(context));
        assertEquals("read", GnssInterface.getReceiveType(context));
        assertTrue(GnssInterface.isExtraModuleWorking(context));
    }

    // Serial mode

    @Test
    public void serialModePowersTheModuleAndCarriesItsData() throws Exception {
        // Location off makes init choose the serial path, with powerNode as the power node and the
        // pty as the port.
        locationManager.setLocationEnabled(false);
        gnss.init(context, listener, powerNode.getPath(), module.path);

        assertTrue(gnss.open(9600));
        // open writes "1" to the power node through MMI, and close below writes "0".
        assertEquals("1", read(powerNode.getPath()));
        assertEquals(9600, gnss.getCurrentBaudrate());
        receive(GGA);
        String command = "$PASHQ,PRT\r\n";
        // The full length is reported as written, and the module end of the pty then reads exactly
        // those bytes.
        assertEquals(command.length(), gnss.write(command.getBytes(StandardCharsets.ISO_8859_1), command.length()));
        assertEquals(command, module.receive(command.length()));

        gnss.close();
        assertEquals("0", read(powerNode.getPath()));
    }

    @Test
    public void callsBeforeInitAreRefused() throws Exception {
        assertFalse(gnss.open(9600));
        assertEquals(0, gnss.write(new byte[] {1}, 1));
        // Before init the baud rate reads -1, unlike SerialUtil's 0 for a port that was never
        // opened.
        assertEquals(-1, gnss.getCurrentBaudrate());
    }

    @Test
    public void seekBaudrateMovesOnUntilTheIdentifierArrives() throws Exception {
        locationManager.setLocationEnabled(false);
        gnss.init(context, listener, powerNode.getPath(), module.path);
        assertTrue(gnss.open(4800));
        List<String> events = new ArrayList<>();
        gnss.seekBaudrate(new GnssInterface.SerialSeekBaudrateCallback() {
            @Override
            public void onTrying(int tryingBaudrate) {
                events.add("trying " + tryingBaudrate);
            }

            @Override
            public void onValid(int baudrate) {
                events.add("valid " + baudrate);
            }
        }, "\r\n", 4800, 9600);

        // Two bytes without the "\r\n" identifier make the seek give up on 4800 and try 9600.
        module.send("\u00f0\u0082");
        await(() -> events.contains("trying 9600"));
        assertEquals(9600, gnss.getCurrentBaudrate());
        module.send(GGA);
        await(() -> events.contains("valid 9600"));
        assertFalse(gnss.isSeekingBaudrate());
        // No "trying 4800" event is seen, so onTrying is not reported for the rate the port was
        // already open at.
        assertEquals(List.of("trying 9600", "valid 9600"), events);
    }

    // UDP mode

    private int nmeaListeners() {
        // Counts registered NMEA listeners by reading the shadow's private nmeaMessageTransports
        // list.
        return ((List<?>) ReflectionHelpers.getField(locationManager, "nmeaMessageTransports")).size();
    }

    @Test
    public void udpModeTakesEngineDatagramsWhileOpen() throws Exception {
        // Location on with a null power node makes open use UDP: it registers one GPS listener and
        // one NMEA listener, and data arrives as datagrams on port 46434.
        locationManager.setLocationEnabled(true);
        gnss.init(context, listener, null, module.path);
        assertTrue(gnss.open(9600));
        assertEquals(1, locationManager.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, nmeaListeners());

        engineSendsUntil(() -> received.length() > 0);
        assertTrue(received.toString().startsWith(GGA));

        gnss.close();
        assertEquals(0, locationManager.getLocationUpdateListeners().size());
        assertEquals(0, nmeaListeners());

        // Opened again while the closed receiver still waits in receive().
        received.setLength(0);
        // This open must deliver data even though the receiver from the previous open is still
        // blocked.
        assertTrue(gnss.open(9600));
        engineSendsUntil(() -> received.length() > 0);
        assertTrue(received.toString().startsWith(GGA));
        gnss.close();
        // Each datagram ends a waiting receiver, which must give the port back.
        engineSendsUntil(GnssInterfaceTest::portIsFree);
        assertTrue(portIsFree());
    }

    /**
     * Binding 46434 succeeds only when no receiver holds the port, and try-with-resources releases
     * it at once.
     */
    private static boolean portIsFree() {
        try (DatagramSocket socket = new DatagramSocket(46434)) {
            return true;
        } catch (SocketException e) {
            return false;
        }
    }

    /**
     * Sends the GGA datagram to loopback port 46434 every 100 ms until done holds or TIMEOUT_MS
     * (10 s) passes. It does not fail on timeout, so callers assert afterwards.
     */
    private void engineSendsUntil(Supplier<Boolean> done) throws Exception {
        byte[] sentence = GGA.getBytes(StandardCharsets.ISO_8859_1);
        try (DatagramSocket engine = new DatagramSocket()) {
            DatagramPacket packet = new DatagramPacket(sentence, sentence.length, InetAddress.getLoopbackAddress(), 46434);
            long end = System.currentTimeMillis() + ModulePty.TIMEOUT_MS;
            // The receiver binds its socket on its own thread: send until it has one.
            while (!done.get() && System.currentTimeMillis() < end) {
                engine.send(packet);
                Thread.sleep(100);
            }
        }
    }

    @Test
    public void forcedExtraSerialReadsTheModuleDespiteLocation() throws Exception {
        // Location on would give "udp" as in the first test, but the trailing true passed to init,
        // together with the MB2 model, forces serial reading.
        locationManager.setLocationEnabled(true);
        ShadowSystemProperties.override("persist.sys.gnss.model", "MB2");
        gnss.init(context, listener, null, module.path, true);
        assertTrue(gnss.isForceExtraSerial());
        assertEquals("read", GnssInterface.getReceiveType(context));
        assertTrue(gnss.open(115200));
        receive(GGA);
    }

    // Data log

    @Test
    public void receivedDataIsLoggedWhileSavingIsOn() throws Exception {
        // The storage must be mounted for GnssInterface to create the log file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        locationManager.setLocationEnabled(false);
        gnss.init(context, listener, "", module.path);
        // Saving is switched on before open, so the first sentence received is logged.
        gnss.setSaveDataOn(true);
        assertTrue(gnss.open(9600));
        receive(GGA);
        // The listener is called before the log is written.
        await(() -> read(gnss.getRecordFilePath()).equals(GGA));

        gnss.setSaveDataOn(false);
        // After saving is switched off, GLL reaches the listener but not the file, which still
        // holds only GGA.
        receive(GLL);
        assertEquals(GGA, read(gnss.getRecordFilePath()));
        assertFalse(gnss.isSaveDataOn());

        // The on setting survives a second init, as isSaveDataOn shows.
        gnss.setSaveDataOn(true);
        gnss.init(context, listener, "", module.path);
        assertTrue(gnss.isSaveDataOn());
    }

    @Test
    public void withoutExternalStorageNothingIsLogged() throws Exception {
        // With storage removed, nothing is logged: no path is reported and the gnss directory is
        // never created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        locationManager.setLocationEnabled(false);
        gnss.init(context, listener, "", module.path);
        gnss.setSaveDataOn(true);
        assertTrue(gnss.open(9600));
        receive(GGA);
        receive(GLL);
        assertNull(gnss.getRecordFilePath());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "gnss").exists());
    }
}
