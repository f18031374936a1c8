/*
 * Event object that carries the name of a Wi-Fi network, empty by default.
 */
package com.mitanix.iot.adddevice.eventbus

class DisconnectWifiEvent {
    var wifiName: String = ""
}
