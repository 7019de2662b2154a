// Stand-in for the host app's com.miui.contentextension.clipboard.model.DeviceInfo: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.clipboard.model;

/** Only the type is looked up: the parameter of TaplusRecommendBaseCard.bindDeviceInfo. */
public class DeviceInfo {
}
