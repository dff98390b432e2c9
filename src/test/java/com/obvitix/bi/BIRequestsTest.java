/*
 * Exercises the BI collect request types and DeviceProfile: which missing fields validate()
 * rejects, how a profile normalises, prints and compares itself, and which short JSON keys Gson
 * writes. profile() supplies a fully filled device, and each test takes a fresh one and then
 * blanks or edits one field at a time.
 */
package com.obvitix.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvitix.bi.common.api.collect.DeviceUpgradeRequest;
import com.obvitix.bi.common.api.collect.RegisterRequest;
import com.obvitix.bi.common.data.Validatable;
import com.obvitix.bi.common.data.collect.ClientId;
import com.obvitix.bi.common.data.collect.DeviceId;
import com.obvitix.bi.common.data.collect.DeviceProfile;

import org.junit.Test;

public class BIRequestsTest {

    private static DeviceProfile profile() {
        DeviceProfile device = new DeviceProfile();
        device.setDeviceId(new DeviceId("d-1"));
        device.setMacAddress("aa:bb");
        device.setImei("8612");
        device.setImei2("");
        device.setHardwareModel("M1");
        device.setChannel("official");
        device.setCarrier("CMCC");
        device.setAndroidVersion("4.4");
        device.setFirmwareVersion("V5");
        return device;
    }

    /**
     * Passes only if validate() throws an IllegalArgumentException whose message contains name.
     * The AssertionError from fail is not an IllegalArgumentException, so an accepted request
     * escapes the catch and fails the test.
     */
    private static void assertRejected(Validatable request, String name) {
        try {
            request.validate();
            fail("accepted without " + name);
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains(name));
        }
    }

    @Test
    public void requestsNeedTheirDeviceAndItsIdentifier() {
        assertRejected(new RegisterRequest(null), "device");
        DeviceProfile noImei = profile();
        noImei.setImei("");
        assertRejected(new RegisterRequest(noImei), "imei");
        new RegisterRequest(profile()).validate();

        assertRejected(new DeviceUpgradeRequest(null), "device");
        // A full profile passes RegisterRequest but not DeviceUpgradeRequest, which also needs a
        // device UUID.
        assertRejected(new DeviceUpgradeRequest(profile()), "uuid");
        DeviceProfile withUuid = profile();
        withUuid.setDeviceUuid("u-1");
        new DeviceUpgradeRequest(withUuid).validate();
    }

    @Test
    public void profileValidateCsvUniqueIdAndCompare() {
        DeviceProfile device = profile();
        device.validate();
        // validate() turned the empty imei2 into null.
        assertNull(device.getImei2());
        // There are fourteen tab-separated fields, with unset values printed as null; deviceId,
        // MAC, firmware, model, channel, IMEI, carrier and Android version each sit in a fixed
        // slot.
        assertEquals("d-1\taa:bb\tnull\tV5\tM1\tofficial\t8612\tnull\tnull\tnull\tCMCC\tnull\t4.4\tnull", device.toCsv());
        // The parts are MAC, IMEI, the now-null imei2 as an empty part, and model, joined by
        // commas; a profile holding only a model yields null.
        assertEquals("aa:bb,8612,,M1", device.getUniqueId());
        DeviceProfile bare = new DeviceProfile();
        bare.setHardwareModel("M1");
        assertNull(bare.getUniqueId());

        DeviceProfile other = profile();
        other.setImei("other");
        other.setCarrier2("");
        // A different IMEI and an empty carrier2 still compare equal, while a different channel or
        // a null profile does not.
        assertTrue(device.compare(other));
        other.setChannel("market");
        assertFalse(device.compare(other));
        assertFalse(device.compare(null));
    }

    @Test
    public void jsonUsesTheShortNames() {
        RegisterRequest request = new RegisterRequest(profile());
        request.setClientId(new ClientId("c-9"));
        JsonObject json = new Gson().toJsonTree(request).getAsJsonObject();
        JsonObject dev = json.getAsJsonObject("dev");
        // dtype is PHONE even though profile() never sets it.
        assertEquals("PHONE", dev.get("dtype").getAsString());
        assertEquals("aa:bb", dev.get("mac").getAsString());
        assertEquals("M1", dev.get("mod").getAsString());
        assertEquals("official", dev.get("chl").getAsString());
        assertEquals("8612", dev.get("imei").getAsString());
        assertTrue(request.toString().startsWith("RegisterRequest{device=DeviceProfile [deviceId=d-1"));
    }
}
