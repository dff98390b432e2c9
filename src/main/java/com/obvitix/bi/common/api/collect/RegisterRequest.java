/*
 * Registration request that carries a device profile under the Gson key "dev" and a flag for
 * whether the device is new. Validation requires the profile, its own checks and an IMEI.
 */
package com.obvitix.bi.common.api.collect;

import com.obvitix.bi.common.api.ApiRequest;
import com.obvitix.bi.common.data.Asserts;
import com.obvitix.bi.common.data.Validatable;
import com.obvitix.bi.common.data.collect.ClientId;
import com.obvitix.bi.common.data.collect.DeviceProfile;
import com.google.gson.annotations.SerializedName;
import com.google.common.base.MoreObjects;

public class RegisterRequest extends ApiRequest
        implements Validatable {

    private static final long serialVersionUID = 1L;

    @SerializedName("dev")
    private DeviceProfile device;

    /**
     * This field has no SerializedName, so Gson uses the field name; toString leaves it out.
     */
    private boolean isNew;

    public RegisterRequest(DeviceProfile device) {
        this.device = device;
    }

    public DeviceProfile getDevice() {
        return device;
    }

    public boolean isNew() {
        return isNew;
    }

    @Override
    public void setClientId(ClientId clientId) {
        super.setClientId(clientId);
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("device", device)
                .toString();
    }

    @Override
    public void validate() {
        // The null check comes before device.validate() so that the call never runs on a null
        // profile.
        Asserts.assertNotNull("device", device);
        device.validate();
        // Registration requires the IMEI, where the upgrade request requires the device UUID.
        Asserts.assertNotNull("imei", device.getImei());
    }

}
