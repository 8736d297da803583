/*
 * Declares the check a slot's data must pass: validateSlot inspects a Slot with the given
 * PlanerOptions and returns an int code, and getErrorString turns such a code into text. Codes are
 * grouped by hundreds: single digits for the basic fields, then the 100, 200 and 300 blocks for
 * the additional text, area and choice fields, where the last digit is the field index from 0 to
 * 8.
 */
package com.bramenix.Planer;

/**
 * Interface zur datenspezifischen Daten-Prüfung von Planer-Slots.
 * <p>
 * Wenn die Bedingungen unterschiedlich geprüft werden sollen, muss das lediglich
 * durch unterschiedliche Class ersetzt werden.
 *
 */
public interface SlotDataValidator
{
    /**
     * Zero is the code for valid data; every error code declared here is nonzero.
     */
    public static final int NOERROR         = 0;    // Daten waren gültig
    public static final int SUBJECT_ERROR   = 1;
    public static final int ROW_ERROR		= 2;
    public static final int KIND_ERROR		= 3;
    public static final int STARTDATE_ERROR = 4;
    public static final int ENDDATE_ERROR   = 5;
    public static final int DURATION_ERROR  = 6;
    public static final int REMARK_ERROR    = 7;

    /**
     * Additional field codes are block base plus index, so text field 4 is 100 + 4 = 104; area and
     * choice fields use 200 and 300 the same way.
     */
    public static final int ADDITIONAL_TEXT_FIELD_0_ERROR = 100;
    public static final int ADDITIONAL_TEXT_FIELD_1_ERROR = 101;
    public static final int ADDITIONAL_TEXT_FIELD_2_ERROR = 102;
    public static final int ADDITIONAL_TEXT_FIELD_3_ERROR = 103;
    public static final int ADDITIONAL_TEXT_FIELD_4_ERROR = 104;
    public static final int ADDITIONAL_TEXT_FIELD_5_ERROR = 105;
    public static final int ADDITIONAL_TEXT_FIELD_6_ERROR = 106;
    public static final int ADDITIONAL_TEXT_FIELD_7_ERROR = 107;
    public static final int ADDITIONAL_TEXT_FIELD_8_ERROR = 108;

    public static final int ADDITIONAL_AREA_FIELD_0_ERROR = 200;
    public static final int ADDITIONAL_AREA_FIELD_1_ERROR = 201;
    public static final int ADDITIONAL_AREA_FIELD_2_ERROR = 202;
    public static final int ADDITIONAL_AREA_FIELD_3_ERROR = 203;
    public static final int ADDITIONAL_AREA_FIELD_4_ERROR = 204;
    public static final int ADDITIONAL_AREA_FIELD_5_ERROR = 205;
    public static final int ADDITIONAL_AREA_FIELD_6_ERROR = 206;
    public static final int ADDITIONAL_AREA_FIELD_7_ERROR = 207;
    public static final int ADDITIONAL_AREA_FIELD_8_ERROR = 208;

    public static final int ADDITIONAL_CHOICE_FIELD_0_ERROR = 300;
    public static final int ADDITIONAL_CHOICE_FIELD_1_ERROR = 301;
    public static final int ADDITIONAL_CHOICE_FIELD_2_ERROR = 302;
    public static final int ADDITIONAL_CHOICE_FIELD_3_ERROR = 303;
    public static final int ADDITIONAL_CHOICE_FIELD_4_ERROR = 304;
    public static final int ADDITIONAL_CHOICE_FIELD_5_ERROR = 305;
    public static final int ADDITIONAL_CHOICE_FIELD_6_ERROR = 306;
    public static final int ADDITIONAL_CHOICE_FIELD_7_ERROR = 307;
    public static final int ADDITIONAL_CHOICE_FIELD_8_ERROR = 308;

    public int validateSlot(Slot slot, PlanerOptions option);
    /**
     * Takes a code as returned by validateSlot and gives the matching message.
     */
    public String getErrorString(int errorCode);
}
