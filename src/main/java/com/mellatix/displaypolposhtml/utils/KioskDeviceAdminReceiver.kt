package com.mellatix.displaypolposhtml.utils

import android.app.admin.DeviceAdminReceiver

/** The device admin that lets the kiosk start lock task and install updates (res/xml/device_admin_receiver.xml). */
class KioskDeviceAdminReceiver : DeviceAdminReceiver()
