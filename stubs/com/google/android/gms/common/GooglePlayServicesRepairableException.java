// Plain stand-in for the Play services "repairable" exception, which no registry serves; nothing here throws it.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
