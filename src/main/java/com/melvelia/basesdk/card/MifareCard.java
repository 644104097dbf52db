/*
 * Abstract block-addressed card API. Reads, writes and key checks take int block or sector
 * numbers, most operations report success as booleans, and readValue and writeValue carry amounts
 * as MoneyValue objects.
 */
package com.melvelia.basesdk.card;

public abstract class MifareCard {
    abstract public boolean cancel();

    abstract public boolean verifyKey(int sector, int keyFmt, byte[] pwd, byte[] uid);

    abstract public byte[] readBlock(int blkAddr);

    abstract public boolean writeBlock(int blkAddr, byte[] dataBlock);

    abstract public int getCardStatus();

    abstract public byte[] getID();

    abstract public int getProtocol();

    abstract public boolean increaseValue(int blkAddr, int value);

    abstract public boolean decreaseValue(int blkAddr, int value);

    abstract public MoneyValue readValue(int addr);

    abstract public boolean writeValue(int addr, MoneyValue value);

}
