/*
 * Converts incoming JSON text, whose field names vary between senders, into JSONObjects with fixed
 * keys for display screens: totals, a payment QR code, payment success or failure, a single item
 * and a full bill. Each public mapper parses the text. It looks up every output field under
 * several accepted input keys through getStringValue or getDoubleValue, then writes it under one
 * lowercase key. If parsing or mapping throws, the catch block writes the same keys with empty
 * strings or zeros, so callers get the same key set either way. The object holds no state, so the
 * mappers can be called in any order.
 */
package unnamed

import org.json.JSONArray
import org.json.JSONObject

object JsonMapper {

    /**
     * Amounts come back as two-decimal strings, not numbers. For example, {"TotalAmount": 5} gives
     * "totalamount": "5.00", a missing amount gives "0.00" and a missing image gives "".
     */
    fun mapDisplayTotalData(receivedJson: String): JSONObject {
        val result = JSONObject()
        try {
            val json = JSONObject(receivedJson)
            result.put("img", getStringValue(json, "img", "Img", "image"))
            result.put("totalamount", getDoubleValue(json, "TotalAmount", "totalamount", "total_amount"))
            result.put("savingdiscount", getDoubleValue(json, "DiscountAmount", "savingdiscount", "discount_amount"))
            result.put("taxamount", getDoubleValue(json, "TaxAmount", "taxamount", "tax_amount"))
            result.put("grandtotal", getDoubleValue(json, "GrandTotal", "grandtotal", "grand_total"))
        } catch (e: Exception) {
            result.put("img", "")
            result.put("totalamount", "0.00")
            result.put("savingdiscount", "0.00")
            result.put("taxamount", "0.00")
            result.put("grandtotal", "0.00")
        }
        return result
    }

    /**
     * The QR image string is copied through as sent, without any decoding; only the amount is
     * reformatted.
     */
    fun mapDisplayQRData(receivedJson: String): JSONObject {
        val result = JSONObject()
        try {
            val json = JSONObject(receivedJson)
            result.put("qrcodebase64", getStringValue(json, "QrCodeBase64", "qrcodebase64", "qrcode"))
            result.put("upiurl", getStringValue(json, "UPIUrl", "upiurl", "upi_url"))
            result.put("amount", getDoubleValue(json, "Amount", "amount"))
            // Aliases are tried left to right, so when a payload carries several spellings of the
            // company name, the earliest one listed wins.
            result.put("companyname", getStringValue(json, "CompanyNam", "CompanyName", "companyname", "company_name"))
            result.put("shopname", getStringValue(json, "ShopName", "shopname", "shop_name"))
        } catch (e: Exception) {
            result.put("qrcodebase64", "")
            result.put("upiurl", "")
            result.put("amount", "0.00")
            result.put("companyname", "")
            result.put("shopname", "")
        }
        return result
    }

    /**
     * This mapper and mapFailedData read the same aliases and produce the same four keys, so
     * screens can treat their results alike only while both are edited together.
     */
    fun mapQrSuccessData(receivedJson: String): JSONObject {
        val result = JSONObject()
        try {
            val json = JSONObject(receivedJson)
            result.put("orderid", getStringValue(json, "OrderId", "orderid", "order_id"))
            // The bank reference may arrive under any of four names, including a bare rrn.
            result.put("bankrrn", getStringValue(json, "BankRef", "bankrrn", "bank_ref", "rrn"))
            // The date is passed through as text, with no parsing or reformatting.
            result.put("date", getStringValue(json, "Date", "date"))
            result.put("amount", getDoubleValue(json, "Amount", "amount"))
        } catch (e: Exception) {
            result.put("orderid", "")
            result.put("bankrrn", "")
            result.put("date", "")
            result.put("amount", "0.00")
        }
        return result
    }

    fun mapFailedData(receivedJson: String): JSONObject {
        val result = JSONObject()
        try {
            val json = JSONObject(receivedJson)
            result.put("orderid", getStringValue(json, "OrderId", "orderid", "order_id"))
            result.put("bankrrn", getStringValue(json, "BankRef", "bankrrn", "bank_ref", "rrn"))
            result.put("date", getStringValue(json, "Date", "date"))
            result.put("amount", getDoubleValue(json, "Amount", "amount"))
        } catch (e: Exception) {
            result.put("orderid", "")
            result.put("bankrrn", "")
            result.put("date", "")
            result.put("amount", "0.00")
        }
        return result
    }

    /**
     * Quantity is formatted with two decimals like the money fields, so a qty of 3 becomes "3.00".
     */
    fun mapSingleItemData(receivedJson: String): JSONObject {
        val result = JSONObject()
        try {
            val json = JSONObject(receivedJson)
            result.put("itemcode", getStringValue(json, "ItemCode", "itemcode", "item_code"))
            result.put("itemname", getStringValue(json, "ItemName", "itemname", "item_name"))
            result.put("price", getDoubleValue(json, "Price", "price"))
            result.put("unit", getStringValue(json, "Unit", "unit"))
            result.put("qty", getDoubleValue(json, "Qty", "qty", "quantity"))
            result.put("subtotal", getDoubleValue(json, "SubTotal", "subtotal", "sub_total"))
            result.put("grandtotal", getDoubleValue(json, "GrandTotal", "grandtotal", "grand_total"))
        } catch (e: Exception) {
            result.put("itemcode", "")
            result.put("itemname", "")
            result.put("price", "0.00")
            result.put("unit", "")
            result.put("qty", "0.00")
            result.put("subtotal", "0.00")
            result.put("grandtotal", "0.00")
        }
        return result
    }

    /**
     * Unlike the flat mappers, this one keeps nested sections and reads one exact key per field,
     * with no aliases. Numeric fields stay JSON numbers rather than formatted strings, so an
     * absent subTotal comes out as 0.0, not "0.00".
     */
    fun mapBillData(receivedJson: String): JSONObject {
        val result = JSONObject()
        try {
            val json = JSONObject(receivedJson)

            // A missing or non-object section falls back to an empty object, so each inner field
            // takes its default instead of failing the whole bill.
            val storeInfoReceived = json.optJSONObject("storeInfo") ?: JSONObject()
            val storeInfo = JSONObject()
            storeInfo.put("storeName", storeInfoReceived.optString("storeName", ""))
            storeInfo.put("address", storeInfoReceived.optString("address", ""))
            storeInfo.put("phone", storeInfoReceived.optString("phone", ""))
            storeInfo.put("gstin", storeInfoReceived.optString("gstin", ""))
            result.put("storeInfo", storeInfo)

            val billInfoReceived = json.optJSONObject("billInfo") ?: JSONObject()
            val billInfo = JSONObject()
            billInfo.put("billNo", billInfoReceived.optString("billNo", ""))
            billInfo.put("date", billInfoReceived.optString("date", ""))
            billInfo.put("time", billInfoReceived.optString("time", ""))
            billInfo.put("cashier", billInfoReceived.optString("cashier", ""))
            result.put("billInfo", billInfo)

            val customerInfoReceived = json.optJSONObject("customerInfo") ?: JSONObject()
            val customerInfo = JSONObject()
            customerInfo.put("customerName", customerInfoReceived.optString("customerName", ""))
            customerInfo.put("customerPhone", customerInfoReceived.optString("customerPhone", ""))
            result.put("customerInfo", customerInfo)

            // Items are rebuilt one at a time. An entry that is not an object becomes an item with
            // an empty name and zero amounts, so the output array has the same length as the
            // input.
            val itemsReceived = json.optJSONArray("items") ?: JSONArray()
            val items = JSONArray()
            for (i in 0 until itemsReceived.length()) {
                val itemReceived = itemsReceived.optJSONObject(i) ?: JSONObject()
                val item = JSONObject()
                item.put("itemName", itemReceived.optString("itemName", ""))
                // A numeric string such as "2" is read as 2.0; any other non-numeric value gives
                // the 0.0 default.
                item.put("quantity", itemReceived.optDouble("quantity", 0.0))
                item.put("pricePerUnit", itemReceived.optDouble("pricePerUnit", 0.0))
                item.put("total", itemReceived.optDouble("total", 0.0))
                items.put(item)
            }
            result.put("items", items)

            val totalsReceived = json.optJSONObject("totals") ?: JSONObject()
            val totals = JSONObject()
            totals.put("subTotal", totalsReceived.optDouble("subTotal", 0.0))
            totals.put("tax", totalsReceived.optDouble("tax", 0.0))
            totals.put("discount", totalsReceived.optDouble("discount", 0.0))
            totals.put("totalAmount", totalsReceived.optDouble("totalAmount", 0.0))
            totals.put("amountPaid", totalsReceived.optDouble("amountPaid", 0.0))
            totals.put("paymentMethod", totalsReceived.optString("paymentMethod", ""))
            result.put("totals", totals)

            val footerReceived = json.optJSONObject("footer") ?: JSONObject()
            val footer = JSONObject()
            footer.put("message", footerReceived.optString("message", ""))
            footer.put("website", footerReceived.optString("website", ""))
            result.put("footer", footer)
        } catch (e: Exception) {
            val storeInfo = JSONObject()
            storeInfo.put("storeName", "")
            storeInfo.put("address", "")
            storeInfo.put("phone", "")
            storeInfo.put("gstin", "")
            result.put("storeInfo", storeInfo)

            val billInfo = JSONObject()
            billInfo.put("billNo", "")
            billInfo.put("date", "")
            billInfo.put("time", "")
            billInfo.put("cashier", "")
            result.put("billInfo", billInfo)

            val customerInfo = JSONObject()
            customerInfo.put("customerName", "")
            customerInfo.put("customerPhone", "")
            result.put("customerInfo", customerInfo)

            result.put("items", JSONArray())

            val totals = JSONObject()
            totals.put("subTotal", 0.0)
            totals.put("tax", 0.0)
            totals.put("discount", 0.0)
            totals.put("totalAmount", 0.0)
            totals.put("amountPaid", 0.0)
            totals.put("paymentMethod", "")
            result.put("totals", totals)

            val footer = JSONObject()
            footer.put("message", "")
            footer.put("website", "")
            result.put("footer", footer)
        }
        return result
    }

    // Returns the value of the first key present in the object.
    private fun getStringValue(json: JSONObject, vararg keys: String): String {
        for (key in keys) {
            if (json.has(key)) {
                return json.optString(key, "")
            }
        }
        return ""
    }

    // Returns the first present key's value formatted with two decimals.
    private fun getDoubleValue(json: JSONObject, vararg keys: String): String {
        for (key in keys) {
            if (json.has(key)) {
                return String.format("%.2f", json.optDouble(key, 0.0))
            }
        }
        return "0.00"
    }
}
