package telvera.sdk.utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only marker annotation for day of week values.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DayOfWeek {
}
