/*
 * Copies a successful POS pairing response into preferences and restarts the links that depend on
 * it. The seven pairing values are compared with the stored ones before being saved, so an open
 * WebSocket is dropped only when one of them actually differs. The new values are then written,
 * fixed connection defaults are added, auto-connect is triggered, and a serial connection is
 * scheduled two seconds later. A failed HTTP response, an empty body or a body whose isSuccess()
 * is false leaves the preferences untouched and does nothing.
 */
package com.mellatix.displaypolposhtml.activity

import android.os.Handler
import android.os.Looper
import com.mellatix.displaypolposhtml.prefrence.PrefManager
import com.mellatix.displaypolposhtml.utils.AppLogger
import retrofit2.Response
import unnamed.ApiResponse

internal suspend fun MainActivityKiosk.applyPosData(response: Response<ApiResponse>) {
    if (response.isSuccessful) {
        val data = response.body()
        if (data != null) {
            AppLogger.d("MainActivityKiosk", "data=$data")
            if (data.isSuccess()) {
                // If a response field is nullable and null, toString() stores the literal text
                // "null", which then also counts as a change against the stored value.
                val newCompanyId  = data.companyIdentityName.toString()
                val newToken      = data.token.toString()
                val newPosId      = data.posIdentityName.toString()
                val newStoreId    = data.storeIdentityName.toString()
                val newAdminId    = data.adminIdentityName.toString()
                val newSerialNo   = data.serialNo.toString()
                val newImei       = data.imei.toString()

                // The old values must be read before the writes below, because those writes
                // overwrite the same keys.
                val oldCompanyId  = PrefManager.getString(this@applyPosData, "pref_company_identity_name")
                val oldToken      = PrefManager.getString(this@applyPosData, "pref_token")
                val oldPosId      = PrefManager.getString(this@applyPosData, "pref_pos_identity_name")
                val oldStoreId    = PrefManager.getString(this@applyPosData, "pref_store_identity_name")
                val oldAdminId    = PrefManager.getString(this@applyPosData, "pref_admin_identity_name")
                val oldSerialNo   = PrefManager.getString(this@applyPosData, "pref_serial_no")
                val oldImei       = PrefManager.getString(this@applyPosData, "pref_imei")

                // Any single mismatch is enough; for example, a new token with all other fields
                // unchanged still sets this to true.
                val pairingChanged = newCompanyId != oldCompanyId ||
                        newToken != oldToken ||
                        newPosId != oldPosId ||
                        newStoreId != oldStoreId ||
                        newAdminId != oldAdminId ||
                        newSerialNo != oldSerialNo ||
                        newImei != oldImei

                // Drop the open socket when the stored pairing data changes
                if (pairingChanged && MainActivityKiosk.webSocketClient?.isOpen == true) {
                    connectionService?.disconnectWebSocket()
                }

                PrefManager.saveString(this@applyPosData, "pref_company_identity_name", newCompanyId)
                PrefManager.saveString(this@applyPosData, "pref_token", newToken)
                PrefManager.saveString(this@applyPosData, "pref_pos_identity_name", newPosId)
                PrefManager.saveString(this@applyPosData, "pref_store_identity_name", newStoreId)
                PrefManager.saveString(this@applyPosData, "pref_admin_identity_name", newAdminId)
                PrefManager.saveString(this@applyPosData, "pref_serial_no", newSerialNo)
                PrefManager.saveString(this@applyPosData, "pref_imei", newImei)

                // These defaults are rewritten on every successful response, so manual edits to
                // the server URL or serial settings do not survive a re-pair.
                PrefManager.saveString(this@applyPosData, "pref_server_url", DEFAULT_SERVER_URL)
                PrefManager.saveBoolean(this@applyPosData, "pref_auto_connect", true)
                PrefManager.saveString(this@applyPosData, "pref_usb2_device", "/dev/ttyS2")
                PrefManager.saveInt(this@applyPosData, "pref_usb2_baudrate", 9600)
                PrefManager.saveBoolean(this@applyPosData, "pref_usb2_auto_connect", true)

                // This runs only after every pairing key and default above has been saved.
                checkAndAutoConnect(true)

                // The device and baud rate are read now and captured by the delayed lambda, so
                // later preference edits do not affect this call.
                val serialDevice = PrefManager.getString(this@applyPosData, "pref_usb2_device")
                val serialBaudRate = PrefManager.getInt(this@applyPosData, "pref_usb2_baudrate", 9600)
                // Posted to the main looper with a 2000 ms delay; if connectionService is null
                // when it fires, the call is skipped.
                Handler(Looper.getMainLooper()).postDelayed({
                    connectionService?.connectUsb2Serial(
                        serialDevice.ifEmpty { "/dev/ttyS2" },
                        serialBaudRate
                    )
                }, 2000)
            }
        }
    }
}
