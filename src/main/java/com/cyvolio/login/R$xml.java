/*
 * Gives two XML resources named int IDs, 0x7F110000 and 0x7F110001.
 */
package com.cyvolio.login;

public final class R$xml {
    public static final int appsflyer_backup_rules = 0x7F110000;
    public static final int file_paths = 0x7F110001;
}
