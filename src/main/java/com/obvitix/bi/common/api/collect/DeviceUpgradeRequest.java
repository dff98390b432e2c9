/*
 * Request that carries a device profile, which Gson serializes under the key "dev". A request
 * counts as valid only when the profile is present, passes its own validation and has a device
 * UUID.
 */
package com.obvitix.bi.common.api.collect;

import com.obvitix.bi.common.api.ApiRequest;
import com.obvitix.bi.common.data.Asserts;
import com.obvitix.bi.common.data.Validatable;
import com.obvitix.bi.common.data.collect.ClientId;
import com.obvitix.bi.common.data.collect.DeviceProfile;
import com.google.gson.annotations.SerializedName;
import com.google.common.base.MoreObjects;

public class DeviceUpgradeRequest extends ApiRequest
        implements Validatable {

    private static final long serialVersionUID = 1L;

    @SerializedName("dev")
    private DeviceProfile device;

    public DeviceUpgradeRequest(DeviceProfile device) {
        this.device = device;
    }

    public DeviceProfile getDevice() {
        return device;
    }

    @Override
    public void setClientId(ClientId clientId) {
        super.setClientId(clientId);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("device", device)
                .toString();
    }

    @Override
    public void validate() {
        // Checked first so that device.validate() is never reached with a null profile.
        Asserts.assertNotNull("device", device);
        device.validate();
        // Only upgrades need the UUID here, after the profile's own checks have passed.
        Asserts.assertNotNull("uuid", device.getDeviceUuid());
    }

}
