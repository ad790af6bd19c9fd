/*
 * Defines the message and enum types that are encoded to and decoded from protobuf wire bytes with
 * the protobuf-lite runtime. AclinkMessage is the envelope: an expiry time, an error code and at
 * most one payload among DeviceInfo, FirmwareUpgradeRequest, FirmwareUpgradeResponse and LogInfo,
 * the last holding a list of SingleLog entries. Messages are read through getters and changed only
 * through their Builders, whose setters call copyOnWrite and then private setters on a working
 * instance. writeTo and getSerializedSize encode, parseFrom drives each dynamicMethod's
 * MERGE_FROM_STREAM loop to decode, and enum getters map stored numbers via forNumber, falling
 * back to UNRECOGNIZED.
 */
package com.taltevo.android.aclink.proto;

/**
 * <pre>
 *核心数据类型定义
 * </pre>
 */
public final class AclinkProtos {
  /**
   * Private so the outer class is never instantiated; it only groups the nested enums, messages,
   * builders and their read-only interfaces under one name.
   */
  private AclinkProtos() {}
  /**
   * The body is empty because no protobuf extensions are declared for these types, so calling it
   * with any registry leaves that registry unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * <pre>
   *错误类型
   * </pre>
   *
   * Protobuf enum {@code com.taltevo.android.aclink.AclinkErrorCode}
   */
  public enum AclinkErrorCode
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *0
     * </pre>
     *
     * <code>AC_NONE = 0;</code>
     */
    AC_NONE(0),
    /**
     * <pre>
     *1
     * </pre>
     *
     * <code>AC_OK = 1;</code>
     */
    AC_OK(1),
    /**
     * <pre>
     *2
     * </pre>
     *
     * <code>AC_ERROR_COMMON = 2;</code>
     */
    AC_ERROR_COMMON(2),
    /**
     * <pre>
     *3
     * </pre>
     *
     * <code>AC_ERROR_CMDID_INVALID = 3;</code>
     */
    AC_ERROR_CMDID_INVALID(3),
    /**
     * <pre>
     *4
     * </pre>
     *
     * <code>AC_ERROR_PB_DECODE_FAIL = 4;</code>
     */
    AC_ERROR_PB_DECODE_FAIL(4),
    /**
     * <pre>
     *5
     * </pre>
     *
     * <code>AC_ERROR_DATA_FIELD_INVALID = 5;</code>
     */
    AC_ERROR_DATA_FIELD_INVALID(5),
    /**
     * <pre>
     *6
     * </pre>
     *
     * <code>AC_ERROR_EXPIRED_TIME_INVALID = 6;</code>
     */
    AC_ERROR_EXPIRED_TIME_INVALID(6),
    /**
     * <pre>
     *7
     * </pre>
     *
     * <code>AC_ERROR_CRYPTOLOGY_FAIL = 7;</code>
     */
    AC_ERROR_CRYPTOLOGY_FAIL(7),
    /**
     * <pre>
     *8
     * </pre>
     *
     * <code>AC_ERROR_ACTIVATION_STATE_INVALID = 8;</code>
     */
    AC_ERROR_ACTIVATION_STATE_INVALID(8),
    /**
     * <pre>
     *512
     * </pre>
     *
     * <code>AC_ERROR_OPENDOOR_KEY_INVALID = 512;</code>
     */
    AC_ERROR_OPENDOOR_KEY_INVALID(512),
    /**
     * <pre>
     *513
     * </pre>
     *
     * <code>AC_ERROR_OPENDOOR_SIGNALTYPE_INVALID = 513;</code>
     */
    AC_ERROR_OPENDOOR_SIGNALTYPE_INVALID(513),
    /**
     * <pre>
     *514
     * </pre>
     *
     * <code>AC_ERROR_OPENDOOR_IMAGETIME_INVALID = 514;</code>
     */
    AC_ERROR_OPENDOOR_IMAGETIME_INVALID(514),
    /**
     * <pre>
     *65535
     * </pre>
     *
     * <code>AC_ERROR_MAX_CODE = 65535;</code>
     */
    AC_ERROR_MAX_CODE(65535),
    /**
     * Not a wire value: enum getters such as AclinkMessage.getErrorCode return it when the stored
     * number has no listed constant, for example 9 or 600. forNumber(-1) reaches its default
     * branch and returns null, so number lookup never produces this constant.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *0
     * </pre>
     *
     * <code>AC_NONE = 0;</code>
     */
    public static final int AC_NONE_VALUE = 0;
    /**
     * <pre>
     *1
     * </pre>
     *
     * <code>AC_OK = 1;</code>
     */
    public static final int AC_OK_VALUE = 1;
    /**
     * <pre>
     *2
     * </pre>
     *
     * <code>AC_ERROR_COMMON = 2;</code>
     */
    public static final int AC_ERROR_COMMON_VALUE = 2;
    /**
     * <pre>
     *3
     * </pre>
     *
     * <code>AC_ERROR_CMDID_INVALID = 3;</code>
     */
    public static final int AC_ERROR_CMDID_INVALID_VALUE = 3;
    /**
     * <pre>
     *4
     * </pre>
     *
     * <code>AC_ERROR_PB_DECODE_FAIL = 4;</code>
     */
    public static final int AC_ERROR_PB_DECODE_FAIL_VALUE = 4;
    /**
     * <pre>
     *5
     * </pre>
     *
     * <code>AC_ERROR_DATA_FIELD_INVALID = 5;</code>
     */
    public static final int AC_ERROR_DATA_FIELD_INVALID_VALUE = 5;
    /**
     * <pre>
     *6
     * </pre>
     *
     * <code>AC_ERROR_EXPIRED_TIME_INVALID = 6;</code>
     */
    public static final int AC_ERROR_EXPIRED_TIME_INVALID_VALUE = 6;
    /**
     * <pre>
     *7
     * </pre>
     *
     * <code>AC_ERROR_CRYPTOLOGY_FAIL = 7;</code>
     */
    public static final int AC_ERROR_CRYPTOLOGY_FAIL_VALUE = 7;
    /**
     * <pre>
     *8
     * </pre>
     *
     * <code>AC_ERROR_ACTIVATION_STATE_INVALID = 8;</code>
     */
    public static final int AC_ERROR_ACTIVATION_STATE_INVALID_VALUE = 8;
    /**
     * <pre>
     *512
     * </pre>
     *
     * <code>AC_ERROR_OPENDOOR_KEY_INVALID = 512;</code>
     */
    public static final int AC_ERROR_OPENDOOR_KEY_INVALID_VALUE = 512;
    /**
     * <pre>
     *513
     * </pre>
     *
     * <code>AC_ERROR_OPENDOOR_SIGNALTYPE_INVALID = 513;</code>
     */
    public static final int AC_ERROR_OPENDOOR_SIGNALTYPE_INVALID_VALUE = 513;
    /**
     * <pre>
     *514
     * </pre>
     *
     * <code>AC_ERROR_OPENDOOR_IMAGETIME_INVALID = 514;</code>
     */
    public static final int AC_ERROR_OPENDOOR_IMAGETIME_INVALID_VALUE = 514;
    /**
     * <pre>
     *65535
     * </pre>
     *
     * <code>AC_ERROR_MAX_CODE = 65535;</code>
     */
    public static final int AC_ERROR_MAX_CODE_VALUE = 65535;


    @java.lang.Override
    public final int getNumber() {
      // Returns the number given in the constructor with no check, so UNRECOGNIZED yields -1
      // rather than an error; passing UNRECOGNIZED to a setter such as setErrorCode therefore
      // stores -1, which then is written to the wire like any other nonzero code.
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static AclinkErrorCode valueOf(int value) {
      // Only an alias that forwards to forNumber, so it also returns null for numbers with no
      // constant.
      return forNumber(value);
    }

    public static AclinkErrorCode forNumber(int value) {
      // Maps a wire number to its constant with one case per value. The numbers are not
      // contiguous: 0 through 8, then 512 through 514, then 65535. For example 513 gives
      // AC_ERROR_OPENDOOR_SIGNALTYPE_INVALID, while 9 or 511 reach the default branch.
      switch (value) {
        case 0: return AC_NONE;
        case 1: return AC_OK;
        case 2: return AC_ERROR_COMMON;
        case 3: return AC_ERROR_CMDID_INVALID;
        case 4: return AC_ERROR_PB_DECODE_FAIL;
        case 5: return AC_ERROR_DATA_FIELD_INVALID;
        case 6: return AC_ERROR_EXPIRED_TIME_INVALID;
        case 7: return AC_ERROR_CRYPTOLOGY_FAIL;
        case 8: return AC_ERROR_ACTIVATION_STATE_INVALID;
        case 512: return AC_ERROR_OPENDOOR_KEY_INVALID;
        case 513: return AC_ERROR_OPENDOOR_SIGNALTYPE_INVALID;
        case 514: return AC_ERROR_OPENDOOR_IMAGETIME_INVALID;
        case 65535: return AC_ERROR_MAX_CODE;
        // Unknown numbers give null rather than UNRECOGNIZED, so direct callers of forNumber must
        // check for null; the message getters in this class do that check themselves and
        // substitute UNRECOGNIZED.
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<AclinkErrorCode>
        internalGetValueMap() {
      // Returns the single shared adapter declared below; the protobuf runtime uses such maps to
      // look up enum constants by number.
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        AclinkErrorCode> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<AclinkErrorCode>() {
            @java.lang.Override
            public AclinkErrorCode findValueByNumber(int number) {
              // Delegates to forNumber, so an unlisted number such as 700 gives null here as well.
              return AclinkErrorCode.forNumber(number);
            }
          };


    /**
     * The wire number bound to each constant at its declaration and read back by getNumber; it
     * cannot change after construction.
     */
    private final int value;

    private AclinkErrorCode(int value) {
      // Runs once per constant during enum initialization with the number written beside that
      // constant.
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:com.taltevo.android.aclink.AclinkErrorCode)
  }

  /**
   * <pre>
   *开门方式
   * </pre>
   *
   * Protobuf enum {@code com.taltevo.android.aclink.OpenDoorType}
   */
  public enum OpenDoorType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *0
     * </pre>
     *
     * <code>OPEN_TYPE_NONE = 0;</code>
     */
    OPEN_TYPE_NONE(0),
    /**
     * <pre>
     *1
     * </pre>
     *
     * <code>OPEN_TYPE_BUTTON_PRESSED = 1;</code>
     */
    OPEN_TYPE_BUTTON_PRESSED(1),
    /**
     * <pre>
     *2
     * </pre>
     *
     * <code>OPEN_TYPE_BLE_CHANNEL = 2;</code>
     */
    OPEN_TYPE_BLE_CHANNEL(2),
    /**
     * <pre>
     *3
     * </pre>
     *
     * <code>OPEN_TYPE_QR_CHANNEL = 3;</code>
     */
    OPEN_TYPE_QR_CHANNEL(3),
    /**
     * <pre>
     *4
     * </pre>
     *
     * <code>OPEN_TYPE_SERVER_CHANNEL = 4;</code>
     */
    OPEN_TYPE_SERVER_CHANNEL(4),
    /**
     * Returned by SingleLog.getOpenDoorType when the stored number lies outside 0 through 4;
     * forNumber itself never returns it, since -1 reaches the default branch.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *0
     * </pre>
     *
     * <code>OPEN_TYPE_NONE = 0;</code>
     */
    public static final int OPEN_TYPE_NONE_VALUE = 0;
    /**
     * <pre>
     *1
     * </pre>
     *
     * <code>OPEN_TYPE_BUTTON_PRESSED = 1;</code>
     */
    public static final int OPEN_TYPE_BUTTON_PRESSED_VALUE = 1;
    /**
     * <pre>
     *2
     * </pre>
     *
     * <code>OPEN_TYPE_BLE_CHANNEL = 2;</code>
     */
    public static final int OPEN_TYPE_BLE_CHANNEL_VALUE = 2;
    /**
     * <pre>
     *3
     * </pre>
     *
     * <code>OPEN_TYPE_QR_CHANNEL = 3;</code>
     */
    public static final int OPEN_TYPE_QR_CHANNEL_VALUE = 3;
    /**
     * <pre>
     *4
     * </pre>
     *
     * <code>OPEN_TYPE_SERVER_CHANNEL = 4;</code>
     */
    public static final int OPEN_TYPE_SERVER_CHANNEL_VALUE = 4;


    @java.lang.Override
    public final int getNumber() {
      // Returns the constructor number, including -1 for UNRECOGNIZED, so
      // SingleLog.setOpenDoorType(UNRECOGNIZED) stores -1 in the entry.
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static OpenDoorType valueOf(int value) {
      // Forwards to forNumber; the result is null for any number other than 0 through 4.
      return forNumber(value);
    }

    public static OpenDoorType forNumber(int value) {
      // The numbers here run contiguously from 0 to 4, so for example 3 maps to
      // OPEN_TYPE_QR_CHANNEL while 5 or -1 fall through to null.
      switch (value) {
        case 0: return OPEN_TYPE_NONE;
        case 1: return OPEN_TYPE_BUTTON_PRESSED;
        case 2: return OPEN_TYPE_BLE_CHANNEL;
        case 3: return OPEN_TYPE_QR_CHANNEL;
        case 4: return OPEN_TYPE_SERVER_CHANNEL;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<OpenDoorType>
        internalGetValueMap() {
      // Returns the shared adapter that exposes forNumber through the runtime's EnumLiteMap
      // interface.
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        OpenDoorType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<OpenDoorType>() {
            @java.lang.Override
            public OpenDoorType findValueByNumber(int number) {
              // Same lookup as forNumber, including null for unlisted numbers.
              return OpenDoorType.forNumber(number);
            }
          };


    /**
     * Fixed per constant at declaration and returned unchanged by getNumber.
     */
    private final int value;

    private OpenDoorType(int value) {
      // Runs once per constant when the enum class initializes.
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:com.taltevo.android.aclink.OpenDoorType)
  }

  /**
   * Protobuf enum {@code com.taltevo.android.aclink.FirmwareType}
   */
  public enum FirmwareType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>FIMRWARE_NONE = 0;</code>
     */
    FIMRWARE_NONE(0),
    /**
     * <code>FIRMWARE_WIFI_APP = 1;</code>
     */
    FIRMWARE_WIFI_APP(1),
    /**
     * <code>FIRMWARE_WIFI_SYSTEM = 2;</code>
     */
    FIRMWARE_WIFI_SYSTEM(2),
    /**
     * <code>FIRMWARE_BLE_APP = 3;</code>
     */
    FIRMWARE_BLE_APP(3),
    /**
     * Produced only by FirmwareUpgradeRequest.getFirmwareType for stored numbers outside 0 through
     * 3; the zero constant FIMRWARE_NONE is what FirmwareUpgradeRequest.writeTo compares against
     * to decide whether to write the type.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>FIMRWARE_NONE = 0;</code>
     */
    public static final int FIMRWARE_NONE_VALUE = 0;
    /**
     * <code>FIRMWARE_WIFI_APP = 1;</code>
     */
    public static final int FIRMWARE_WIFI_APP_VALUE = 1;
    /**
     * <code>FIRMWARE_WIFI_SYSTEM = 2;</code>
     */
    public static final int FIRMWARE_WIFI_SYSTEM_VALUE = 2;
    /**
     * <code>FIRMWARE_BLE_APP = 3;</code>
     */
    public static final int FIRMWARE_BLE_APP_VALUE = 3;


    @java.lang.Override
    public final int getNumber() {
      // Returns the number fixed at construction; UNRECOGNIZED gives -1.
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static FirmwareType valueOf(int value) {
      // Forwards to forNumber with the same null result for unknown numbers.
      return forNumber(value);
    }

    public static FirmwareType forNumber(int value) {
      // Covers 0 through 3, so 2 yields FIRMWARE_WIFI_SYSTEM and 4 yields null.
      switch (value) {
        case 0: return FIMRWARE_NONE;
        case 1: return FIRMWARE_WIFI_APP;
        case 2: return FIRMWARE_WIFI_SYSTEM;
        case 3: return FIRMWARE_BLE_APP;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<FirmwareType>
        internalGetValueMap() {
      // Returns the shared adapter instance created once with the enum class.
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        FirmwareType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<FirmwareType>() {
            @java.lang.Override
            public FirmwareType findValueByNumber(int number) {
              // Delegates to forNumber, returning null for unlisted numbers.
              return FirmwareType.forNumber(number);
            }
          };


    /**
     * Wire number per constant, set once in the constructor.
     */
    private final int value;

    private FirmwareType(int value) {
      // Stores the number given at each constant's declaration.
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:com.taltevo.android.aclink.FirmwareType)
  }

  /**
   * <pre>
   *蓝牙包CM之间的交互数据
   * </pre>
   *
   * Protobuf type {@code com.taltevo.android.aclink.AclinkMessage}
   */
  public  static final class AclinkMessage extends
      com.google.protobuf.GeneratedMessageLite<
          AclinkMessage, AclinkMessage.Builder> implements
      // @@protoc_insertion_point(message_implements:com.taltevo.android.aclink.AclinkMessage)
      AclinkMessageOrBuilder {
    /**
     * Leaves every field at its Java default: expiredTime_ and errorCode_ are 0, msgPayload_ is
     * null and msgPayloadCase_ is 0, which is exactly the state writeTo encodes as zero bytes.
     */
    private AclinkMessage() {
    }
    /**
     * Field number of the payload member currently held, or 0 for none. Every payload getter and
     * writeTo branch casts msgPayload_ according to this number, so the two fields must always
     * change together; setting one without the other would cause a ClassCastException on the next
     * read of the payload.
     */
    private int msgPayloadCase_ = 0;
    /**
     * Holds the one payload object for whichever member msgPayloadCase_ names; it is null when no
     * member is set, and selecting any member replaces the previous object.
     */
    private java.lang.Object msgPayload_;
    /**
     * Names the payload member currently set; each constant's number equals that member's field
     * number, and MSGPAYLOAD_NOT_SET is 0 to match msgPayloadCase_ when nothing is held.
     */
    public enum MsgPayloadCase
        implements com.google.protobuf.Internal.EnumLite {
      DEVICE_INFO(5),
      FIRMWARE_UPGRADE_REQUEST(9),
      FIRMWARE_UPGRADE_RESPONSE(10),
      LOG_INFO(11),
      MSGPAYLOAD_NOT_SET(0);
      /**
       * Field number of the member, returned by getNumber.
       */
      private final int value;
      private MsgPayloadCase(int value) {
        this.value = value;
      }
      /**
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @java.lang.Deprecated
      public static MsgPayloadCase valueOf(int value) {
        // Alias that forwards to forNumber, returning null for unknown numbers.
        return forNumber(value);
      }

      public static MsgPayloadCase forNumber(int value) {
        // Turns a stored case number into its constant, for example 11 into LOG_INFO and 0 into
        // MSGPAYLOAD_NOT_SET; any other number, such as 6, gives null.
        switch (value) {
          case 5: return DEVICE_INFO;
          case 9: return FIRMWARE_UPGRADE_REQUEST;
          case 10: return FIRMWARE_UPGRADE_RESPONSE;
          case 11: return LOG_INFO;
          case 0: return MSGPAYLOAD_NOT_SET;
          default: return null;
        }
      }
      @java.lang.Override
      public int getNumber() {
        // Returns the field number, the same value held in msgPayloadCase_ while that member is
        // set.
        return this.value;
      }
    };

    public MsgPayloadCase
    getMsgPayloadCase() {
      // Converts the stored number on every call instead of caching it. Callers typically switch
      // on the result before calling the matching payload getter, because each payload getter
      // returns a default instance when its member is not the one set.
      return MsgPayloadCase.forNumber(
          msgPayloadCase_);
    }

    private void clearMsgPayload() {
      // Resets number and object together so the pair stays consistent; afterwards
      // getMsgPayloadCase reports MSGPAYLOAD_NOT_SET and every payload getter returns its default
      // instance.
      msgPayloadCase_ = 0;
      msgPayload_ = null;
    }

    public static final int EXPIRED_TIME_FIELD_NUMBER = 1;
    /**
     * Written as fixed32, four bytes whatever the value, but held in a signed Java int; values of
     * 2^31 or more read back negative, and Integer.toUnsignedLong recovers the unsigned number.
     */
    private int expiredTime_;
    /**
     * <pre>
     *过期时间
     * </pre>
     *
     * <code>fixed32 expired_time = 1;</code>
     */
    public int getExpiredTime() {
      // Returns 0 both when the field was never set and when it was absent from parsed input,
      // since writeTo does not write 0.
      return expiredTime_;
    }
    /**
     * <pre>
     *过期时间
     * </pre>
     *
     * <code>fixed32 expired_time = 1;</code>
     */
    private void setExpiredTime(int value) {
      
      // Accepts any int without a range check; setting 0 makes the field indistinguishable from
      // unset.
      expiredTime_ = value;
    }
    /**
     * <pre>
     *过期时间
     * </pre>
     *
     * <code>fixed32 expired_time = 1;</code>
     */
    private void clearExpiredTime() {
      
      // Restores 0, the value writeTo skips.
      expiredTime_ = 0;
    }

    public static final int ERROR_CODE_FIELD_NUMBER = 2;
    /**
     * Holds the raw enum number rather than a constant, so numbers outside AclinkErrorCode survive
     * a parse and a re-encode unchanged instead of being dropped or rewritten.
     */
    private int errorCode_;
    /**
     * <pre>
     *错误码
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.AclinkErrorCode error_code = 2;</code>
     */
    public int getErrorCodeValue() {
      // Returns the raw stored number, including values with no enum constant, which getErrorCode
      // would report only as UNRECOGNIZED.
      return errorCode_;
    }
    /**
     * <pre>
     *错误码
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.AclinkErrorCode error_code = 2;</code>
     */
    public com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode getErrorCode() {
      // Looks up the constant for the stored number; for example a stored 7 gives
      // AC_ERROR_CRYPTOLOGY_FAIL.
      com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode result = com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode.forNumber(errorCode_);
      // Substitutes UNRECOGNIZED for a null lookup, so this getter does not return null: a stored
      // 9 gives UNRECOGNIZED while getErrorCodeValue still gives 9.
      return result == null ? com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode.UNRECOGNIZED : result;
    }
    /**
     * <pre>
     *错误码
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.AclinkErrorCode error_code = 2;</code>
     */
    private void setErrorCodeValue(int value) {
      // Stores the number with no check against the enum, so a value like 9 is kept and later
      // written to the wire.
      errorCode_ = value;
    }
    /**
     * <pre>
     *错误码
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.AclinkErrorCode error_code = 2;</code>
     */
    private void setErrorCode(com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode value) {
      // Rejects null up front with NullPointerException, before errorCode_ is touched.
      if (value == null) {
        throw new NullPointerException();
      }
      // Stores the constant's number, so AC_ERROR_MAX_CODE stores 65535 and UNRECOGNIZED stores
      // -1.
      errorCode_ = value.getNumber();
    }
    /**
     * <pre>
     *错误码
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.AclinkErrorCode error_code = 2;</code>
     */
    private void clearErrorCode() {
      // Resets to 0, which is AC_NONE and is therefore skipped by writeTo and getSerializedSize.
      errorCode_ = 0;
    }

    /**
     * Field number 5, which combined with wire type 2 gives the tag 42 matched in
     * MERGE_FROM_STREAM.
     */
    public static final int DEVICE_INFO_FIELD_NUMBER = 5;
    /**
     * <pre>
     *设备信息
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.DeviceInfo device_info = 5;</code>
     */
    public com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo getDeviceInfo() {
      // Only case 5 guarantees that msgPayload_ holds a DeviceInfo, so the cast below depends on
      // this check.
      if (msgPayloadCase_ == 5) {
         return (com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo) msgPayload_;
      }
      // When another member or no member is set, returns the shared empty DeviceInfo instead of
      // null, so an absent device info and an empty one look alike through this getter;
      // getMsgPayloadCase tells them apart.
      return com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo.getDefaultInstance();
    }
    /**
     * <pre>
     *设备信息
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.DeviceInfo device_info = 5;</code>
     */
    private void setDeviceInfo(com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo value) {
      // Null is rejected before any field changes, leaving the previously held payload intact.
      if (value == null) {
        throw new NullPointerException();
      }
      // Overwrites whatever payload was held, so setting device info discards, for example, a
      // firmware upgrade request set earlier on the same message.
      msgPayload_ = value;
      msgPayloadCase_ = 5;
    }
    /**
     * <pre>
     *设备信息
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.DeviceInfo device_info = 5;</code>
     */
    private void setDeviceInfo(
        com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo.Builder builderForValue) {
      // Calls build() once and stores that snapshot; later changes to builderForValue do not reach
      // this message.
      msgPayload_ = builderForValue.build();
      msgPayloadCase_ = 5;
    }
    /**
     * <pre>
     *设备信息
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.DeviceInfo device_info = 5;</code>
     */
    private void mergeDeviceInfo(com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo value) {
      // Merging happens only when a device info is already held and it is not the shared default
      // instance; in every other case the incoming value is stored as it is.
      if (msgPayloadCase_ == 5 &&
          msgPayload_ != com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo.getDefaultInstance()) {
        // Builds a copy of the held device info and merges value's non-default fields on top; for
        // example a held device name and a value carrying only a current time produce a payload
        // holding both.
        msgPayload_ = com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo.newBuilder((com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo) msgPayload_)
            .mergeFrom(value).buildPartial();
      } else {
        // If another member or nothing was held, value simply replaces it, so a held log info is
        // dropped here.
        msgPayload_ = value;
      }
      // Set after the object so the case number always names the object just stored.
      msgPayloadCase_ = 5;
    }
    /**
     * <pre>
     *设备信息
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.DeviceInfo device_info = 5;</code>
     */
    private void clearDeviceInfo() {
      // Clears only when device info is the current member; if log info is held, this call leaves
      // it untouched.
      if (msgPayloadCase_ == 5) {
        msgPayloadCase_ = 0;
        msgPayload_ = null;
      }
    }

    /**
     * Field number 9; the parse loop matches tag 74, which is 9 times 8 plus wire type 2.
     */
    public static final int FIRMWARE_UPGRADE_REQUEST_FIELD_NUMBER = 9;
    /**
     * <pre>
     *固件更新请求
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.FirmwareUpgradeRequest firmware_upgrade_request = 9;</code>
     */
    public com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest getFirmwareUpgradeRequest() {
      // Guarded cast: only case 9 means msgPayload_ is a FirmwareUpgradeRequest.
      if (msgPayloadCase_ == 9) {
         return (com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest) msgPayload_;
      }
      // Falls back to the empty default request, whose getNeedUpgrade is false and whose bytes
      // fields are empty.
      return com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest.getDefaultInstance();
    }
    /**
     * <pre>
     *固件更新请求
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.FirmwareUpgradeRequest firmware_upgrade_request = 9;</code>
     */
    private void setFirmwareUpgradeRequest(com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest value) {
      // Throws before touching the payload, so a failed call leaves the previous member in place.
      if (value == null) {
        throw new NullPointerException();
      }
      // Replaces any other payload member held before.
      msgPayload_ = value;
      msgPayloadCase_ = 9;
    }
    /**
     * <pre>
     *固件更新请求
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.FirmwareUpgradeRequest firmware_upgrade_request = 9;</code>
     */
    private void setFirmwareUpgradeRequest(
        com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest.Builder builderForValue) {
      // Stores a snapshot of the builder taken at call time.
      msgPayload_ = builderForValue.build();
      msgPayloadCase_ = 9;
    }
    /**
     * <pre>
     *固件更新请求
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.FirmwareUpgradeRequest firmware_upgrade_request = 9;</code>
     */
    private void mergeFirmwareUpgradeRequest(com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest value) {
      // Same rule as mergeDeviceInfo: values are combined only with an existing request that is
      // not the default instance.
      if (msgPayloadCase_ == 9 &&
          msgPayload_ != com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest.getDefaultInstance()) {
        // Fields present in value win over held ones; for example a held firmware URL plus a value
        // carrying only a firmware version keeps both.
        msgPayload_ = com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest.newBuilder((com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest) msgPayload_)
            .mergeFrom(value).buildPartial();
      } else {
        // Otherwise value becomes the payload outright, dropping any other member.
        msgPayload_ = value;
      }
      msgPayloadCase_ = 9;
    }
    /**
     * <pre>
     *固件更新请求
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.FirmwareUpgradeRequest firmware_upgrade_request = 9;</code>
     */
    private void clearFirmwareUpgradeRequest() {
      // Does nothing unless the request is the current member.
      if (msgPayloadCase_ == 9) {
        msgPayloadCase_ = 0;
        msgPayload_ = null;
      }
    }

    /**
     * Field number 10, matched during parsing as tag 82.
     */
    public static final int FIRMWARE_UPGRADE_RESPONSE_FIELD_NUMBER = 10;
    /**
     * <pre>
     *固件更新结果回应
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.FirmwareUpgradeResponse firmware_upgrade_response = 10;</code>
     */
    public com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse getFirmwareUpgradeResponse() {
      // Guarded cast on case 10.
      if (msgPayloadCase_ == 10) {
         return (com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse) msgPayload_;
      }
      // Returns the default instance when no response is held; since the response type has no
      // fields, the default and a parsed one carry the same data, and only getMsgPayloadCase shows
      // whether one was selected.
      return com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse.getDefaultInstance();
    }
    /**
     * <pre>
     *固件更新结果回应
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.FirmwareUpgradeResponse firmware_upgrade_response = 10;</code>
     */
    private void setFirmwareUpgradeResponse(com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse value) {
      // The null check comes before the assignment, so a null argument changes nothing.
      if (value == null) {
        throw new NullPointerException();
      }
      msgPayload_ = value;
      msgPayloadCase_ = 10;
    }
    /**
     * <pre>
     *固件更新结果回应
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.FirmwareUpgradeResponse firmware_upgrade_response = 10;</code>
     */
    private void setFirmwareUpgradeResponse(
        com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse.Builder builderForValue) {
      // Stores the built result of builderForValue.
      msgPayload_ = builderForValue.build();
      msgPayloadCase_ = 10;
    }
    /**
     * <pre>
     *固件更新结果回应
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.FirmwareUpgradeResponse firmware_upgrade_response = 10;</code>
     */
    private void mergeFirmwareUpgradeResponse(com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse value) {
      // Combines only with an already held response that is not the default instance.
      if (msgPayloadCase_ == 10 &&
          msgPayload_ != com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse.getDefaultInstance()) {
        // The response type declares no fields, so this merge leaves the held object's content as
        // it was; only the member selection matters.
        msgPayload_ = com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse.newBuilder((com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse) msgPayload_)
            .mergeFrom(value).buildPartial();
      } else {
        // Any other member is replaced by the response.
        msgPayload_ = value;
      }
      msgPayloadCase_ = 10;
    }
    /**
     * <pre>
     *固件更新结果回应
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.FirmwareUpgradeResponse firmware_upgrade_response = 10;</code>
     */
    private void clearFirmwareUpgradeResponse() {
      // Affects the payload only when the response is the current member.
      if (msgPayloadCase_ == 10) {
        msgPayloadCase_ = 0;
        msgPayload_ = null;
      }
    }

    /**
     * Field number 11, parsed as tag 90.
     */
    public static final int LOG_INFO_FIELD_NUMBER = 11;
    /**
     * <pre>
     *日志信息
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.LogInfo log_info = 11;</code>
     */
    public com.taltevo.android.aclink.proto.AclinkProtos.LogInfo getLogInfo() {
      // Guarded cast on case 11.
      if (msgPayloadCase_ == 11) {
         return (com.taltevo.android.aclink.proto.AclinkProtos.LogInfo) msgPayload_;
      }
      // Returns the shared empty LogInfo, with an empty entry list and zero ids, when another
      // member or none is set.
      return com.taltevo.android.aclink.proto.AclinkProtos.LogInfo.getDefaultInstance();
    }
    /**
     * <pre>
     *日志信息
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.LogInfo log_info = 11;</code>
     */
    private void setLogInfo(com.taltevo.android.aclink.proto.AclinkProtos.LogInfo value) {
      // Null check before any change to the payload.
      if (value == null) {
        throw new NullPointerException();
      }
      // Replaces any earlier payload member.
      msgPayload_ = value;
      msgPayloadCase_ = 11;
    }
    /**
     * <pre>
     *日志信息
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.LogInfo log_info = 11;</code>
     */
    private void setLogInfo(
        com.taltevo.android.aclink.proto.AclinkProtos.LogInfo.Builder builderForValue) {
      // Stores a snapshot taken through build().
      msgPayload_ = builderForValue.build();
      msgPayloadCase_ = 11;
    }
    /**
     * <pre>
     *日志信息
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.LogInfo log_info = 11;</code>
     */
    private void mergeLogInfo(com.taltevo.android.aclink.proto.AclinkProtos.LogInfo value) {
      // Merges only into a held log info that is not the default instance.
      if (msgPayloadCase_ == 11 &&
          msgPayload_ != com.taltevo.android.aclink.proto.AclinkProtos.LogInfo.getDefaultInstance()) {
        // Merging a LogInfo appends value's entries after the held ones and takes value's nonzero
        // ids; for example 2 held entries merged with 3 incoming entries give 5, in that order.
        msgPayload_ = com.taltevo.android.aclink.proto.AclinkProtos.LogInfo.newBuilder((com.taltevo.android.aclink.proto.AclinkProtos.LogInfo) msgPayload_)
            .mergeFrom(value).buildPartial();
      } else {
        // Else value replaces whatever payload was held.
        msgPayload_ = value;
      }
      msgPayloadCase_ = 11;
    }
    /**
     * <pre>
     *日志信息
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.LogInfo log_info = 11;</code>
     */
    private void clearLogInfo() {
      // Leaves other payload members untouched.
      if (msgPayloadCase_ == 11) {
        msgPayloadCase_ = 0;
        msgPayload_ = null;
      }
    }

    /**
     * Writes fields in ascending field-number order and omits each field equal to its default, so
     * an all-default message encodes to zero bytes. The number of bytes written must equal
     * getSerializedSize, which applies the same skip rules field for field.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // A nonzero expiry is written as tag byte 13 followed by four little-endian bytes.
      if (expiredTime_ != 0) {
        output.writeFixed32(1, this.expiredTime_);
      }
      // The comparison is against AC_NONE's number, 0, so AC_NONE is not written; any other stored
      // number, listed in the enum or not, is.
      if (errorCode_ != com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode.AC_NONE.getNumber()) {
        output.writeEnum(2, this.errorCode_);
      }
      // At most one of these four branches can match because msgPayloadCase_ holds a single
      // number; the payload is written as tag, length and then its own encoding.
      if (msgPayloadCase_ == 5) {
        output.writeMessage(5, (com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo) msgPayload_);
      }
      if (msgPayloadCase_ == 9) {
        output.writeMessage(9, (com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest) msgPayload_);
      }
      if (msgPayloadCase_ == 10) {
        output.writeMessage(10, (com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse) msgPayload_);
      }
      if (msgPayloadCase_ == 11) {
        output.writeMessage(11, (com.taltevo.android.aclink.proto.AclinkProtos.LogInfo) msgPayload_);
      }
    }

    /**
     * Computes the encoded length once and caches it. The cached value is returned on later calls,
     * so this relies on the instance not changing after its size is first computed.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      // -1 marks a size that has not been computed yet; any other value is returned directly.
      if (size != -1) return size;

      size = 0;
      if (expiredTime_ != 0) {
        // computeFixed32Size counts one tag byte plus four data bytes, so any nonzero expiry adds
        // 5.
        size += com.google.protobuf.CodedOutputStream
          .computeFixed32Size(1, this.expiredTime_);
      }
      if (errorCode_ != com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode.AC_NONE.getNumber()) {
        // One tag byte plus the varint of the number: AC_ERROR_CRYPTOLOGY_FAIL (7) adds 2 bytes,
        // AC_ERROR_OPENDOOR_KEY_INVALID (512) adds 3, and a negative raw value adds 11, because
        // negative enum numbers encode as ten-byte varints.
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(2, this.errorCode_);
      }
      if (msgPayloadCase_ == 5) {
        // One tag byte, a varint length and the nested body; a DeviceInfo whose body is 20 bytes
        // adds 1 + 1 + 20 = 22.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(5, (com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo) msgPayload_);
      }
      if (msgPayloadCase_ == 9) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(9, (com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest) msgPayload_);
      }
      if (msgPayloadCase_ == 10) {
        // An empty FirmwareUpgradeResponse still counts: tag 82 and a zero length, 2 bytes in all,
        // so selecting it makes the message non-empty on the wire.
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(10, (com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse) msgPayload_);
      }
      if (msgPayloadCase_ == 11) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(11, (com.taltevo.android.aclink.proto.AclinkProtos.LogInfo) msgPayload_);
      }
      // Stores the result so the next call returns at the early exit above.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses a complete buffer using the default instance as the template; malformed bytes raise
     * InvalidProtocolBufferException, and fields with unknown tags are skipped.
     */
    public static com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    /**
     * The registry is only passed down to the nested readMessage calls in the parse loop.
     */
    public static com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage parseFrom(
        com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Byte-array variant of the same parse.
     */
    public static com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage parseFrom(
        byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads the stream up to its end as one message; parseDelimitedFrom is the variant for several
     * messages sharing one stream.
     */
    public static com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Expects a varint length prefix before the message, so one message can be read from a stream
     * that holds several in a row.
     */
    public static com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Parses from a CodedInputStream the caller already created, for example one configured with
     * its own limits.
     */
    public static com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Every builder starts from the empty default message.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage prototype) {
      // Starts from an empty builder and merges prototype into it, so the builder begins with a
      // copy of prototype's non-default fields and its payload member.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * <pre>
     *蓝牙包CM之间的交互数据
     * </pre>
     *
     * Protobuf type {@code com.taltevo.android.aclink.AclinkMessage}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage, Builder>
        implements
        // @@protoc_insertion_point(builder_implements:com.taltevo.android.aclink.AclinkMessage)
        com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessageOrBuilder {
      // Construct using com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage.newBuilder()
      private Builder() {
        // Hands the default instance to the runtime builder, which makes this builder's own
        // working instance from it rather than editing the shared default.
        super(DEFAULT_INSTANCE);
      }


      public MsgPayloadCase
          getMsgPayloadCase() {
        // Reads straight from the working instance; builder getters make no copy.
        return instance.getMsgPayloadCase();
      }

      public Builder clearMsgPayload() {
        // copyOnWrite comes first in every mutator: once build() has handed out the working
        // instance, it is replaced by a copy so the message built earlier stays unchanged.
        copyOnWrite();
        instance.clearMsgPayload();
        return this;
      }


      /**
       * <pre>
       *过期时间
       * </pre>
       *
       * <code>fixed32 expired_time = 1;</code>
       */
      public int getExpiredTime() {
        // Reads the working instance's value, 0 when unset.
        return instance.getExpiredTime();
      }
      /**
       * <pre>
       *过期时间
       * </pre>
       *
       * <code>fixed32 expired_time = 1;</code>
       */
      public Builder setExpiredTime(int value) {
        // Setters return the builder itself so calls can be chained before build().
        copyOnWrite();
        instance.setExpiredTime(value);
        return this;
      }
      /**
       * <pre>
       *过期时间
       * </pre>
       *
       * <code>fixed32 expired_time = 1;</code>
       */
      public Builder clearExpiredTime() {
        copyOnWrite();
        instance.clearExpiredTime();
        return this;
      }

      /**
       * <pre>
       *错误码
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.AclinkErrorCode error_code = 2;</code>
       */
      public int getErrorCodeValue() {
        return instance.getErrorCodeValue();
      }
      /**
       * <pre>
       *错误码
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.AclinkErrorCode error_code = 2;</code>
       */
      public Builder setErrorCodeValue(int value) {
        // Allows storing numbers that have no AclinkErrorCode constant, for example when relaying
        // a value received from elsewhere without losing it.
        copyOnWrite();
        instance.setErrorCodeValue(value);
        return this;
      }
      /**
       * <pre>
       *错误码
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.AclinkErrorCode error_code = 2;</code>
       */
      public com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode getErrorCode() {
        // Maps through the instance getter, so it yields UNRECOGNIZED rather than null for unknown
        // numbers.
        return instance.getErrorCode();
      }
      /**
       * <pre>
       *错误码
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.AclinkErrorCode error_code = 2;</code>
       */
      public Builder setErrorCode(com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode value) {
        copyOnWrite();
        // A null value throws NullPointerException from the instance setter; copyOnWrite has
        // already run by then, but no field changes.
        instance.setErrorCode(value);
        return this;
      }
      /**
       * <pre>
       *错误码
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.AclinkErrorCode error_code = 2;</code>
       */
      public Builder clearErrorCode() {
        copyOnWrite();
        instance.clearErrorCode();
        return this;
      }

      /**
       * <pre>
       *设备信息
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.DeviceInfo device_info = 5;</code>
       */
      public com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo getDeviceInfo() {
        // Returns the default DeviceInfo if the builder currently holds another member.
        return instance.getDeviceInfo();
      }
      /**
       * <pre>
       *设备信息
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.DeviceInfo device_info = 5;</code>
       */
      public Builder setDeviceInfo(com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo value) {
        copyOnWrite();
        // Replaces any payload member set earlier on this builder.
        instance.setDeviceInfo(value);
        return this;
      }
      /**
       * <pre>
       *设备信息
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.DeviceInfo device_info = 5;</code>
       */
      public Builder setDeviceInfo(
          com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo.Builder builderForValue) {
        copyOnWrite();
        // The nested builder is built here, so edits made to it afterwards need another call to
        // this setter before they appear.
        instance.setDeviceInfo(builderForValue);
        return this;
      }
      /**
       * <pre>
       *设备信息
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.DeviceInfo device_info = 5;</code>
       */
      public Builder mergeDeviceInfo(com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo value) {
        copyOnWrite();
        // Merges into an existing device info payload or, if another member is held, replaces it.
        instance.mergeDeviceInfo(value);
        return this;
      }
      /**
       * <pre>
       *设备信息
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.DeviceInfo device_info = 5;</code>
       */
      public Builder clearDeviceInfo() {
        copyOnWrite();
        // Leaves the builder's payload alone unless device info is the current member.
        instance.clearDeviceInfo();
        return this;
      }

      /**
       * <pre>
       *固件更新请求
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.FirmwareUpgradeRequest firmware_upgrade_request = 9;</code>
       */
      public com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest getFirmwareUpgradeRequest() {
        // Returns the default request when none is set.
        return instance.getFirmwareUpgradeRequest();
      }
      /**
       * <pre>
       *固件更新请求
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.FirmwareUpgradeRequest firmware_upgrade_request = 9;</code>
       */
      public Builder setFirmwareUpgradeRequest(com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest value) {
        copyOnWrite();
        // Switches the builder's payload to the firmware upgrade request, dropping any other
        // member.
        instance.setFirmwareUpgradeRequest(value);
        return this;
      }
      /**
       * <pre>
       *固件更新请求
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.FirmwareUpgradeRequest firmware_upgrade_request = 9;</code>
       */
      public Builder setFirmwareUpgradeRequest(
          com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest.Builder builderForValue) {
        copyOnWrite();
        instance.setFirmwareUpgradeRequest(builderForValue);
        return this;
      }
      /**
       * <pre>
       *固件更新请求
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.FirmwareUpgradeRequest firmware_upgrade_request = 9;</code>
       */
      public Builder mergeFirmwareUpgradeRequest(com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest value) {
        copyOnWrite();
        // Combines with a held request or replaces another member.
        instance.mergeFirmwareUpgradeRequest(value);
        return this;
      }
      /**
       * <pre>
       *固件更新请求
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.FirmwareUpgradeRequest firmware_upgrade_request = 9;</code>
       */
      public Builder clearFirmwareUpgradeRequest() {
        copyOnWrite();
        // Clears only a held request.
        instance.clearFirmwareUpgradeRequest();
        return this;
      }

      /**
       * <pre>
       *固件更新结果回应
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.FirmwareUpgradeResponse firmware_upgrade_response = 10;</code>
       */
      public com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse getFirmwareUpgradeResponse() {
        // Returns the default response when none is set.
        return instance.getFirmwareUpgradeResponse();
      }
      /**
       * <pre>
       *固件更新结果回应
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.FirmwareUpgradeResponse firmware_upgrade_response = 10;</code>
       */
      public Builder setFirmwareUpgradeResponse(com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse value) {
        copyOnWrite();
        // Selects the response member, which carries no fields of its own.
        instance.setFirmwareUpgradeResponse(value);
        return this;
      }
      /**
       * <pre>
       *固件更新结果回应
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.FirmwareUpgradeResponse firmware_upgrade_response = 10;</code>
       */
      public Builder setFirmwareUpgradeResponse(
          com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse.Builder builderForValue) {
        copyOnWrite();
        instance.setFirmwareUpgradeResponse(builderForValue);
        return this;
      }
      /**
       * <pre>
       *固件更新结果回应
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.FirmwareUpgradeResponse firmware_upgrade_response = 10;</code>
       */
      public Builder mergeFirmwareUpgradeResponse(com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse value) {
        copyOnWrite();
        // Merge or replacement, following the same rule as the other members.
        instance.mergeFirmwareUpgradeResponse(value);
        return this;
      }
      /**
       * <pre>
       *固件更新结果回应
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.FirmwareUpgradeResponse firmware_upgrade_response = 10;</code>
       */
      public Builder clearFirmwareUpgradeResponse() {
        copyOnWrite();
        // Clears only a held response.
        instance.clearFirmwareUpgradeResponse();
        return this;
      }

      /**
       * <pre>
       *日志信息
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.LogInfo log_info = 11;</code>
       */
      public com.taltevo.android.aclink.proto.AclinkProtos.LogInfo getLogInfo() {
        // Returns the default log info when none is set.
        return instance.getLogInfo();
      }
      /**
       * <pre>
       *日志信息
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.LogInfo log_info = 11;</code>
       */
      public Builder setLogInfo(com.taltevo.android.aclink.proto.AclinkProtos.LogInfo value) {
        copyOnWrite();
        // Selects the log info member, dropping any other.
        instance.setLogInfo(value);
        return this;
      }
      /**
       * <pre>
       *日志信息
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.LogInfo log_info = 11;</code>
       */
      public Builder setLogInfo(
          com.taltevo.android.aclink.proto.AclinkProtos.LogInfo.Builder builderForValue) {
        copyOnWrite();
        // Builds the nested LogInfo now; later edits to that builder are not seen here.
        instance.setLogInfo(builderForValue);
        return this;
      }
      /**
       * <pre>
       *日志信息
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.LogInfo log_info = 11;</code>
       */
      public Builder mergeLogInfo(com.taltevo.android.aclink.proto.AclinkProtos.LogInfo value) {
        copyOnWrite();
        // Appends entries to a held log info, otherwise replaces the payload.
        instance.mergeLogInfo(value);
        return this;
      }
      /**
       * <pre>
       *日志信息
       * </pre>
       *
       * <code>.com.taltevo.android.aclink.LogInfo log_info = 11;</code>
       */
      public Builder clearLogInfo() {
        copyOnWrite();
        // Clears only a held log info.
        instance.clearLogInfo();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:com.taltevo.android.aclink.AclinkMessage)
    }
    /**
     * Single dispatch point the protobuf-lite runtime calls for creation, initialization checks,
     * freezing, merging, parsing and parser lookup. Each case returns what its operation expects,
     * and an operation not listed ends in UnsupportedOperationException at the bottom.
     */
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // A fresh mutable message that builders and parsing write fields into.
          return new com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage();
        }
        case IS_INITIALIZED: {
          // No field here is required, so this always reports success; the runtime treats any
          // non-null result as initialized.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing to freeze: this message has no repeated fields, and its payload objects are
          // built messages.
          return null;
        }
        case NEW_BUILDER: {
          // Reached through toBuilder, which newBuilder calls on the default instance.
          return new Builder();
        }
        case VISIT: {
          // Merges or compares another AclinkMessage field by field through the visitor; with the
          // merge visitor, fields that are non-default in other replace this message's values.
          Visitor visitor = (Visitor) arg0;
          com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage other = (com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage) arg1;
          // Each side counts as present when nonzero: merging other's 200 over this 100 gives 200,
          // while other's 0 leaves 100 in place.
          expiredTime_ = visitor.visitInt(expiredTime_ != 0, expiredTime_,
              other.expiredTime_ != 0, other.expiredTime_);
          // Presence is judged by a nonzero number, so other's AC_NONE (0) never overwrites an
          // error code already held.
          errorCode_ = visitor.visitInt(errorCode_ != 0, errorCode_,
              other.errorCode_ != 0, other.errorCode_);
          // Chooses by other's member only; this message's current member affects just the
          // presence flag passed to the visitor.
          switch (other.getMsgPayloadCase()) {
            case DEVICE_INFO: {
              // The flag is true only when this message already holds device info; in a merge that
              // leads to combining the two objects, otherwise other's object is taken.
              msgPayload_ = visitor.visitOneofMessage(
                  this.msgPayloadCase_ == 5, this.msgPayload_, other.msgPayload_);
              break;
            }
            case FIRMWARE_UPGRADE_REQUEST: {
              msgPayload_ = visitor.visitOneofMessage(
                  this.msgPayloadCase_ == 9, this.msgPayload_, other.msgPayload_);
              break;
            }
            case FIRMWARE_UPGRADE_RESPONSE: {
              msgPayload_ = visitor.visitOneofMessage(
                  this.msgPayloadCase_ == 10, this.msgPayload_, other.msgPayload_);
              break;
            }
            case LOG_INFO: {
              msgPayload_ = visitor.visitOneofMessage(
                  this.msgPayloadCase_ == 11, this.msgPayload_, other.msgPayload_);
              break;
            }
            case MSGPAYLOAD_NOT_SET: {
              // Reports whether this side has a member; for a merge nothing changes when other has
              // none.
              visitor.visitOneofNotSet(this.msgPayloadCase_ != 0);
              break;
            }
          }
          // Only a merge needs the case number copied, because visitOneofMessage assigned
          // msgPayload_ but not msgPayloadCase_; without this step the number could disagree with
          // the object's type.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            int otherCase = other.msgPayloadCase_;
            // A zero case in other keeps this message's current member, matching the rule that
            // absent fields never overwrite present ones.
            if (otherCase != 0) {
              this.msgPayloadCase_ = otherCase;
            }

          }
          // Returns this message, now holding the visited state.
          return this;
        }
        case MERGE_FROM_STREAM: {
          // Reads tags until the input ends, assigning each known field and skipping unknown ones;
          // a scalar field that occurs twice keeps the later value.
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          try {
            while (!done) {
              // Each tag packs field number and wire type as number * 8 + type; readTag returns 0
              // at the end of input, which ends the loop.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown tags are skipped and discarded, so they are absent when the message is
                  // re-encoded; skipField returns false for an end-group tag, which also stops the
                  // loop.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // 13 is field 1 * 8 + 5, wire type 5 being fixed32: the expiry time.
                case 13: {
                  expiredTime_ = input.readFixed32();
                  break;
                }
                // 16 is field 2 * 8 + 0, a varint: the error code.
                case 16: {
                  // The raw number is stored without checking it against AclinkErrorCode, so
                  // unknown codes survive and show up as UNRECOGNIZED only in getErrorCode.
                  int rawValue = input.readEnum();

                  errorCode_ = rawValue;
                  break;
                }
                // 42 is field 5 * 8 + 2, length-delimited: the device info payload.
                case 42: {
                  com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo.Builder subBuilder = null;
                  // A device info already read from an earlier occurrence of tag 42 is kept aside
                  // so the new one can be merged into it.
                  if (msgPayloadCase_ == 5) {
                    subBuilder = ((com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo) msgPayload_).toBuilder();
                  }
                  // Reads the nested message; if a different member was held before, it is simply
                  // replaced by this one.
                  msgPayload_ =
                      input.readMessage(com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo.parser(), extensionRegistry);
                  // Two occurrences of tag 42 in one input merge: the second contributes its
                  // non-default fields on top of the first.
                  if (subBuilder != null) {
                    subBuilder.mergeFrom((com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo) msgPayload_);
                    msgPayload_ = subBuilder.buildPartial();
                  }
                  // Set after the object is stored so case and object agree.
                  msgPayloadCase_ = 5;
                  break;
                }
                // 74 is field 9 * 8 + 2: the firmware upgrade request.
                case 74: {
                  com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest.Builder subBuilder = null;
                  if (msgPayloadCase_ == 9) {
                    subBuilder = ((com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest) msgPayload_).toBuilder();
                  }
                  msgPayload_ =
                      input.readMessage(com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom((com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest) msgPayload_);
                    msgPayload_ = subBuilder.buildPartial();
                  }
                  // A later payload tag of another member replaces this one, so the last member
                  // present in the input wins.
                  msgPayloadCase_ = 9;
                  break;
                }
                // 82 is field 10 * 8 + 2: the firmware upgrade response, which may arrive with
                // length 0.
                case 82: {
                  com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse.Builder subBuilder = null;
                  if (msgPayloadCase_ == 10) {
                    subBuilder = ((com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse) msgPayload_).toBuilder();
                  }
                  msgPayload_ =
                      input.readMessage(com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom((com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse) msgPayload_);
                    msgPayload_ = subBuilder.buildPartial();
                  }
                  msgPayloadCase_ = 10;
                  break;
                }
                // 90 is field 11 * 8 + 2: the log info.
                case 90: {
                  com.taltevo.android.aclink.proto.AclinkProtos.LogInfo.Builder subBuilder = null;
                  if (msgPayloadCase_ == 11) {
                    subBuilder = ((com.taltevo.android.aclink.proto.AclinkProtos.LogInfo) msgPayload_).toBuilder();
                  }
                  msgPayload_ =
                      input.readMessage(com.taltevo.android.aclink.proto.AclinkProtos.LogInfo.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom((com.taltevo.android.aclink.proto.AclinkProtos.LogInfo) msgPayload_);
                    // Merging two LogInfo occurrences concatenates their entry lists.
                    msgPayload_ = subBuilder.buildPartial();
                  }
                  msgPayloadCase_ = 11;
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod cannot declare checked exceptions, so the parse error is wrapped;
            // setUnfinishedMessage attaches the partly filled message, holding whatever was read
            // before the failure.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Other I/O failures are first turned into InvalidProtocolBufferException carrying the
            // same text, then wrapped the same way.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          // fall through: parsing ends by returning the default instance
        }
        case GET_DEFAULT_INSTANCE: {
          // Returns the shared, frozen empty message.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Creates the parser lazily, once: the outer check avoids locking on later calls, and
          // the inner check stops two threads that both saw null from creating two parsers.
          if (PARSER == null) {    synchronized (com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage.class) {
              if (PARSER == null) {
                // The parser is tied to DEFAULT_INSTANCE, which the runtime uses as the template
                // for each parse.
                PARSER = new DefaultInstanceBasedParser<com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Reached only for an operation value not handled above.
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:com.taltevo.android.aclink.AclinkMessage)
    private static final com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage DEFAULT_INSTANCE;
    static {
      // Runs once when the class initializes; this empty message is the template for builders and
      // parsers and the fallback of getDefaultInstance.
      DEFAULT_INSTANCE = new AclinkMessage();
      // Frozen before any caller can obtain it, since the same object is shared by every caller.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage getDefaultInstance() {
      // Returns the same shared object on every call; it is what getters elsewhere return when an
      // AclinkMessage is absent.
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile so a thread that sees a non-null PARSER also sees it fully constructed, which the
     * unlocked first check in GET_PARSER depends on.
     */
    private static volatile com.google.protobuf.Parser<AclinkMessage> PARSER;

    public static com.google.protobuf.Parser<AclinkMessage> parser() {
      // Goes through getParserForType, which reaches the GET_PARSER case.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view implemented by both AclinkMessage and its Builder, so code that only reads
   * fields can accept either one.
   */
  public interface AclinkMessageOrBuilder extends
      // @@protoc_insertion_point(interface_extends:com.taltevo.android.aclink.AclinkMessage)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     *过期时间
     * </pre>
     *
     * <code>fixed32 expired_time = 1;</code>
     */
    int getExpiredTime();

    /**
     * <pre>
     *错误码
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.AclinkErrorCode error_code = 2;</code>
     */
    int getErrorCodeValue();
    /**
     * <pre>
     *错误码
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.AclinkErrorCode error_code = 2;</code>
     */
    com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode getErrorCode();

    /**
     * <pre>
     *设备信息
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.DeviceInfo device_info = 5;</code>
     */
    com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo getDeviceInfo();

    /**
     * <pre>
     *固件更新请求
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.FirmwareUpgradeRequest firmware_upgrade_request = 9;</code>
     */
    com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest getFirmwareUpgradeRequest();

    /**
     * <pre>
     *固件更新结果回应
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.FirmwareUpgradeResponse firmware_upgrade_response = 10;</code>
     */
    com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse getFirmwareUpgradeResponse();

    /**
     * <pre>
     *日志信息
     * </pre>
     *
     * <code>.com.taltevo.android.aclink.LogInfo log_info = 11;</code>
     */
    com.taltevo.android.aclink.proto.AclinkProtos.LogInfo getLogInfo();

    /**
     * Lets readers learn which payload is set, since the payload getters alone return defaults for
     * unset members.
     */
    public com.taltevo.android.aclink.proto.AclinkProtos.AclinkMessage.MsgPayloadCase getMsgPayloadCase();
  }

  /**
   * <pre>
   *设备信息
   * </pre>
   *
   * Protobuf type {@code com.taltevo.android.aclink.DeviceInfo}
   */
  public  static final class DeviceInfo extends
      com.google.protobuf.GeneratedMessageLite<
          DeviceInfo, DeviceInfo.Builder> implements
      // @@protoc_insertion_point(message_implements:com.taltevo.android.aclink.DeviceInfo)
      DeviceInfoOrBuilder {
    /**
     * Every bytes field starts as ByteString.EMPTY rather than null, so getters on a fresh
     * instance return EMPTY and writeTo's isEmpty tests work without null checks.
     */
    private DeviceInfo() {
      deviceName_ = com.google.protobuf.ByteString.EMPTY;
      alid_ = com.google.protobuf.ByteString.EMPTY;
      rsaPublicKey_ = com.google.protobuf.ByteString.EMPTY;
      bleMac_ = com.google.protobuf.ByteString.EMPTY;
      wsServerUrl_ = com.google.protobuf.ByteString.EMPTY;
      bleAppVersion_ = com.google.protobuf.ByteString.EMPTY;
      wifiAppVersion_ = com.google.protobuf.ByteString.EMPTY;
      wifiSystemVersion_ = com.google.protobuf.ByteString.EMPTY;
      wifiGatewaySsid_ = com.google.protobuf.ByteString.EMPTY;
      wifiGatewayPassword_ = com.google.protobuf.ByteString.EMPTY;
      wifiSelfPassword_ = com.google.protobuf.ByteString.EMPTY;
      wsAesKey_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int CURRENT_TIME_FIELD_NUMBER = 1;
    /**
     * fixed32, four bytes on the wire when nonzero, held in a signed int.
     */
    private int currentTime_;
    /**
     * <pre>
     * current system time
     * </pre>
     *
     * <code>fixed32 current_time = 1;</code>
     */
    public int getCurrentTime() {
      return currentTime_;
    }
    private void setCurrentTime(int value) {
      
      // Any int is accepted; 0 leaves the field off the wire.
      currentTime_ = value;
    }
    private void clearCurrentTime() {
      
      // Back to 0, the unwritten default.
      currentTime_ = 0;
    }

    public static final int DEVICE_NAME_FIELD_NUMBER = 2;
    /**
     * Raw bytes; no character encoding is applied here, so callers decode it themselves, for
     * example with toStringUtf8.
     */
    private com.google.protobuf.ByteString deviceName_;
    /**
     * <pre>
     * device name
     * </pre>
     *
     * <code>bytes device_name = 2;</code>
     */
    public com.google.protobuf.ByteString getDeviceName() {
      return deviceName_;
    }
    private void setDeviceName(com.google.protobuf.ByteString value) {
      // Null is rejected; an empty ByteString is allowed and simply means the field is not
      // written.
      if (value == null) {
        throw new NullPointerException();
      }
      
      deviceName_ = value;
    }
    private void clearDeviceName() {
      
      // Uses the default instance's value, which is EMPTY, so a cleared field and one never set
      // are identical.
      deviceName_ = getDefaultInstance().getDeviceName();
    }

    public static final int ALID_FIELD_NUMBER = 3;
    /**
     * Opaque bytes stored exactly as given, with no length or format check.
     */
    private com.google.protobuf.ByteString alid_;
    /**
     * <code>bytes alid = 3;</code>
     */
    public com.google.protobuf.ByteString getAlid() {
      return alid_;
    }
    private void setAlid(com.google.protobuf.ByteString value) {
      // Same null rule as the other bytes setters.
      if (value == null) {
        throw new NullPointerException();
      }
      
      alid_ = value;
    }
    private void clearAlid() {
      
      alid_ = getDefaultInstance().getAlid();
    }

    public static final int RSA_PUBLIC_KEY_FIELD_NUMBER = 4;
    /**
     * The key bytes are carried as given; no key format is parsed or validated in this class.
     */
    private com.google.protobuf.ByteString rsaPublicKey_;
    /**
     * <pre>
     * public key
     * </pre>
     *
     * <code>bytes rsa_public_key = 4;</code>
     */
    public com.google.protobuf.ByteString getRsaPublicKey() {
      return rsaPublicKey_;
    }
    private void setRsaPublicKey(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      rsaPublicKey_ = value;
    }
    private void clearRsaPublicKey() {
      
      rsaPublicKey_ = getDefaultInstance().getRsaPublicKey();
    }

    public static final int BLE_MAC_FIELD_NUMBER = 5;
    /**
     * Stored as bytes with no length check, so any length is accepted and encoded.
     */
    private com.google.protobuf.ByteString bleMac_;
    /**
     * <pre>
     * BLE MAC Address
     * </pre>
     *
     * <code>bytes BLE_mac = 5;</code>
     */
    public com.google.protobuf.ByteString getBleMac() {
      return bleMac_;
    }
    private void setBleMac(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      bleMac_ = value;
    }
    private void clearBleMac() {
      
      bleMac_ = getDefaultInstance().getBleMac();
    }

    public static final int WS_SERVER_URL_FIELD_NUMBER = 6;
    /**
     * Bytes rather than a String, so decoding is up to the caller.
     */
    private com.google.protobuf.ByteString wsServerUrl_;
    /**
     * <pre>
     * ws server
     * </pre>
     *
     * <code>bytes ws_server_url = 6;</code>
     */
    public com.google.protobuf.ByteString getWsServerUrl() {
      return wsServerUrl_;
    }
    private void setWsServerUrl(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      wsServerUrl_ = value;
    }
    private void clearWsServerUrl() {
      
      wsServerUrl_ = getDefaultInstance().getWsServerUrl();
    }

    public static final int SIGNAL1_DURATION_TIME_FIELD_NUMBER = 7;
    /**
     * uint32 held in an int and encoded as an unsigned varint, so 300 takes two bytes and a value
     * that reads as negative in Java takes five.
     */
    private int signal1DurationTime_;
    /**
     * <pre>
     *驱动时长
     * </pre>
     *
     * <code>uint32 signal1_duration_time = 7;</code>
     */
    public int getSignal1DurationTime() {
      return signal1DurationTime_;
    }
    private void setSignal1DurationTime(int value) {
      
      // No range check; 0 means not written.
      signal1DurationTime_ = value;
    }
    private void clearSignal1DurationTime() {
      
      signal1DurationTime_ = 0;
    }

    public static final int SIGNAL2_DURATION_TIME_FIELD_NUMBER = 8;
    /**
     * Same encoding as signal1DurationTime_, under field 8 instead of 7.
     */
    private int signal2DurationTime_;
    /**
     * <pre>
     *驱动时长
     * </pre>
     *
     * <code>uint32 signal2_duration_time = 8;</code>
     */
    public int getSignal2DurationTime() {
      return signal2DurationTime_;
    }
    private void setSignal2DurationTime(int value) {
      
      signal2DurationTime_ = value;
    }
    private void clearSignal2DurationTime() {
      
      signal2DurationTime_ = 0;
    }

    public static final int BLE_APP_VERSION_FIELD_NUMBER = 9;
    /**
     * Version text as raw bytes, not parsed or compared here.
     */
    private com.google.protobuf.ByteString bleAppVersion_;
    /**
     * <pre>
     *ble app version
     * </pre>
     *
     * <code>bytes ble_app_version = 9;</code>
     */
    public com.google.protobuf.ByteString getBleAppVersion() {
      return bleAppVersion_;
    }
    private void setBleAppVersion(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      bleAppVersion_ = value;
    }
    private void clearBleAppVersion() {
      
      bleAppVersion_ = getDefaultInstance().getBleAppVersion();
    }

    public static final int WIFI_APP_VERSION_FIELD_NUMBER = 10;
    /**
     * Raw bytes for field 10, written only when non-empty.
     */
    private com.google.protobuf.ByteString wifiAppVersion_;
    /**
     * <pre>
     *wifi app version
     * </pre>
     *
     * <code>bytes wifi_app_version = 10;</code>
     */
    public com.google.protobuf.ByteString getWifiAppVersion() {
      return wifiAppVersion_;
    }
    private void setWifiAppVersion(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      wifiAppVersion_ = value;
    }
    private void clearWifiAppVersion() {
      
      wifiAppVersion_ = getDefaultInstance().getWifiAppVersion();
    }

    public static final int WIFI_SYSTEM_VERSION_FIELD_NUMBER = 11;
    /**
     * Raw bytes for field 11, written only when non-empty.
     */
    private com.google.protobuf.ByteString wifiSystemVersion_;
    /**
     * <pre>
     *wifi system version
     * </pre>
     *
     * <code>bytes wifi_system_version = 11;</code>
     */
    public com.google.protobuf.ByteString getWifiSystemVersion() {
      return wifiSystemVersion_;
    }
    private void setWifiSystemVersion(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      wifiSystemVersion_ = value;
    }
    private void clearWifiSystemVersion() {
      
      wifiSystemVersion_ = getDefaultInstance().getWifiSystemVersion();
    }

    public static final int WIFI_GATEWAY_ENABLE_FIELD_NUMBER = 12;
    /**
     * Only true is written, so false and unset cannot be told apart after a round trip.
     */
    private boolean wifiGatewayEnable_;
    /**
     * <pre>
     *开启网关模式
     * </pre>
     *
     * <code>bool wifi_gateway_enable = 12;</code>
     */
    public boolean getWifiGatewayEnable() {
      return wifiGatewayEnable_;
    }
    private void setWifiGatewayEnable(boolean value) {
      
      // Setting false has the same effect as clearWifiGatewayEnable.
      wifiGatewayEnable_ = value;
    }
    private void clearWifiGatewayEnable() {
      
      wifiGatewayEnable_ = false;
    }

    public static final int WIFI_GATEWAY_SSID_FIELD_NUMBER = 13;
    /**
     * Raw bytes for field 13; empty means not written.
     */
    private com.google.protobuf.ByteString wifiGatewaySsid_;
    /**
     * <pre>
     *路由器SSID
     * </pre>
     *
     * <code>bytes wifi_gateway_ssid = 13;</code>
     */
    public com.google.protobuf.ByteString getWifiGatewaySsid() {
      return wifiGatewaySsid_;
    }
    private void setWifiGatewaySsid(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      wifiGatewaySsid_ = value;
    }
    private void clearWifiGatewaySsid() {
      
      wifiGatewaySsid_ = getDefaultInstance().getWifiGatewaySsid();
    }

    public static final int WIFI_GATEWAY_PASSWORD_FIELD_NUMBER = 14;
    /**
     * Held and written as plain bytes like every other bytes field in this message; nothing in
     * this class transforms the value.
     */
    private com.google.protobuf.ByteString wifiGatewayPassword_;
    /**
     * <pre>
     *路由器密码
     * </pre>
     *
     * <code>bytes wifi_gateway_password = 14;</code>
     */
    public com.google.protobuf.ByteString getWifiGatewayPassword() {
      return wifiGatewayPassword_;
    }
    private void setWifiGatewayPassword(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      wifiGatewayPassword_ = value;
    }
    private void clearWifiGatewayPassword() {
      
      wifiGatewayPassword_ = getDefaultInstance().getWifiGatewayPassword();
    }

    /**
     * Field numbers jump from 14 to 16 and from 16 to 18; input carrying field 15 or 17 reaches
     * the default branch of the parse loop and is skipped.
     */
    public static final int WIFI_SELF_ENABLE_FIELD_NUMBER = 16;
    /**
     * Only true is written, behind a two-byte tag because field 16 is past the range of one-byte
     * tags (fields 1 to 15).
     */
    private boolean wifiSelfEnable_;
    /**
     * <pre>
     *开启独立模式
     * </pre>
     *
     * <code>bool wifi_self_enable = 16;</code>
     */
    public boolean getWifiSelfEnable() {
      return wifiSelfEnable_;
    }
    private void setWifiSelfEnable(boolean value) {
      
      wifiSelfEnable_ = value;
    }
    private void clearWifiSelfEnable() {
      
      wifiSelfEnable_ = false;
    }

    public static final int WIFI_SELF_PASSWORD_FIELD_NUMBER = 18;
    /**
     * Field 18, so its tag 146 also takes two bytes.
     */
    private com.google.protobuf.ByteString wifiSelfPassword_;
    /**
     * <pre>
     *wifi密码
     * </pre>
     *
     * <code>bytes wifi_self_password = 18;</code>
     */
    public com.google.protobuf.ByteString getWifiSelfPassword() {
      return wifiSelfPassword_;
    }
    private void setWifiSelfPassword(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      wifiSelfPassword_ = value;
    }
    private void clearWifiSelfPassword() {
      
      wifiSelfPassword_ = getDefaultInstance().getWifiSelfPassword();
    }

    public static final int WS_AES_KEY_FIELD_NUMBER = 19;
    /**
     * Key bytes stored and written as given, with no length check.
     */
    private com.google.protobuf.ByteString wsAesKey_;
    /**
     * <pre>
     *ws 消息数据AES加密密钥
     * </pre>
     *
     * <code>bytes ws_aes_key = 19;</code>
     */
    public com.google.protobuf.ByteString getWsAesKey() {
      return wsAesKey_;
    }
    private void setWsAesKey(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      wsAesKey_ = value;
    }
    private void clearWsAesKey() {
      
      wsAesKey_ = getDefaultInstance().getWsAesKey();
    }

    /**
     * Writes each field only when non-default, in ascending field-number order, exactly mirroring
     * the checks in getSerializedSize.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (currentTime_ != 0) {
        // Four data bytes follow tag 13.
        output.writeFixed32(1, this.currentTime_);
      }
      // Bytes fields are skipped when empty; a non-empty one is written as tag, length and the
      // bytes.
      if (!deviceName_.isEmpty()) {
        output.writeBytes(2, this.deviceName_);
      }
      if (!alid_.isEmpty()) {
        output.writeBytes(3, this.alid_);
      }
      if (!rsaPublicKey_.isEmpty()) {
        output.writeBytes(4, this.rsaPublicKey_);
      }
      if (!bleMac_.isEmpty()) {
        output.writeBytes(5, this.bleMac_);
      }
      if (!wsServerUrl_.isEmpty()) {
        output.writeBytes(6, this.wsServerUrl_);
      }
      if (signal1DurationTime_ != 0) {
        // Unsigned varint encoding of the stored int.
        output.writeUInt32(7, this.signal1DurationTime_);
      }
      if (signal2DurationTime_ != 0) {
        output.writeUInt32(8, this.signal2DurationTime_);
      }
      if (!bleAppVersion_.isEmpty()) {
        output.writeBytes(9, this.bleAppVersion_);
      }
      if (!wifiAppVersion_.isEmpty()) {
        output.writeBytes(10, this.wifiAppVersion_);
      }
      if (!wifiSystemVersion_.isEmpty()) {
        output.writeBytes(11, this.wifiSystemVersion_);
      }
      if (wifiGatewayEnable_ != false) {
        // Writes a single byte 1 after the tag.
        output.writeBool(12, this.wifiGatewayEnable_);
      }
      if (!wifiGatewaySsid_.isEmpty()) {
        output.writeBytes(13, this.wifiGatewaySsid_);
      }
      if (!wifiGatewayPassword_.isEmpty()) {
        output.writeBytes(14, this.wifiGatewayPassword_);
      }
      if (wifiSelfEnable_ != false) {
        // Field 16's tag, 128, takes two varint bytes.
        output.writeBool(16, this.wifiSelfEnable_);
      }
      if (!wifiSelfPassword_.isEmpty()) {
        // Tag 146 takes two bytes as well.
        output.writeBytes(18, this.wifiSelfPassword_);
      }
      if (!wsAesKey_.isEmpty()) {
        output.writeBytes(19, this.wsAesKey_);
      }
    }

    public int getSerializedSize() {
      // Cached after the first computation, like the envelope's size.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (currentTime_ != 0) {
        // Adds 5 bytes whenever the current time is nonzero.
        size += com.google.protobuf.CodedOutputStream
          .computeFixed32Size(1, this.currentTime_);
      }
      if (!deviceName_.isEmpty()) {
        // Tag byte, varint length and content: a 6-byte name adds 1 + 1 + 6 = 8, and a 200-byte
        // one adds 1 + 2 + 200 = 203.
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(2, this.deviceName_);
      }
      if (!alid_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(3, this.alid_);
      }
      if (!rsaPublicKey_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(4, this.rsaPublicKey_);
      }
      if (!bleMac_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(5, this.bleMac_);
      }
      if (!wsServerUrl_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(6, this.wsServerUrl_);
      }
      if (signal1DurationTime_ != 0) {
        // One tag byte plus 1 to 5 varint bytes: 100 adds 2, 300 adds 3.
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(7, this.signal1DurationTime_);
      }
      if (signal2DurationTime_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(8, this.signal2DurationTime_);
      }
      if (!bleAppVersion_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(9, this.bleAppVersion_);
      }
      if (!wifiAppVersion_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(10, this.wifiAppVersion_);
      }
      if (!wifiSystemVersion_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(11, this.wifiSystemVersion_);
      }
      if (wifiGatewayEnable_ != false) {
        // A true flag adds 2 bytes, tag and one data byte.
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(12, this.wifiGatewayEnable_);
      }
      if (!wifiGatewaySsid_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(13, this.wifiGatewaySsid_);
      }
      if (!wifiGatewayPassword_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(14, this.wifiGatewayPassword_);
      }
      if (wifiSelfEnable_ != false) {
        // Adds 3 bytes: two tag bytes for field 16 and one data byte.
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(16, this.wifiSelfEnable_);
      }
      if (!wifiSelfPassword_.isEmpty()) {
        // Two tag bytes plus length and content.
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(18, this.wifiSelfPassword_);
      }
      if (!wsAesKey_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(19, this.wsAesKey_);
      }
      // Cached for the next call.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Same parse entry points as AclinkMessage, here for a DeviceInfo on its own.
     */
    public static com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo parseFrom(
        com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo parseFrom(
        byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Length-prefixed variant for streams holding several messages.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Builders start empty.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo prototype) {
      // Copies prototype's non-default fields into a new builder.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * <pre>
     *设备信息
     * </pre>
     *
     * Protobuf type {@code com.taltevo.android.aclink.DeviceInfo}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo, Builder>
        implements
        // @@protoc_insertion_point(builder_implements:com.taltevo.android.aclink.DeviceInfo)
        com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfoOrBuilder {
      // Construct using com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo.newBuilder()
      private Builder() {
        // The working instance is made from the default rather than editing it.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * current system time
       * </pre>
       *
       * <code>fixed32 current_time = 1;</code>
       */
      public int getCurrentTime() {
        // Reads the builder's working instance.
        return instance.getCurrentTime();
      }
      /**
       * <pre>
       * current system time
       * </pre>
       *
       * <code>fixed32 current_time = 1;</code>
       */
      public Builder setCurrentTime(int value) {
        // Each mutator copies the instance first if build() already handed it out.
        copyOnWrite();
        instance.setCurrentTime(value);
        return this;
      }
      /**
       * <pre>
       * current system time
       * </pre>
       *
       * <code>fixed32 current_time = 1;</code>
       */
      public Builder clearCurrentTime() {
        copyOnWrite();
        instance.clearCurrentTime();
        return this;
      }

      /**
       * <pre>
       * device name
       * </pre>
       *
       * <code>bytes device_name = 2;</code>
       */
      public com.google.protobuf.ByteString getDeviceName() {
        return instance.getDeviceName();
      }
      /**
       * <pre>
       * device name
       * </pre>
       *
       * <code>bytes device_name = 2;</code>
       */
      public Builder setDeviceName(com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Null throws NullPointerException from the instance setter.
        instance.setDeviceName(value);
        return this;
      }
      /**
       * <pre>
       * device name
       * </pre>
       *
       * <code>bytes device_name = 2;</code>
       */
      public Builder clearDeviceName() {
        copyOnWrite();
        // Resets the name to EMPTY.
        instance.clearDeviceName();
        return this;
      }

      /**
       * <code>bytes alid = 3;</code>
       */
      public com.google.protobuf.ByteString getAlid() {
        return instance.getAlid();
      }
      /**
       * <code>bytes alid = 3;</code>
       */
      public Builder setAlid(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setAlid(value);
        return this;
      }
      /**
       * <code>bytes alid = 3;</code>
       */
      public Builder clearAlid() {
        copyOnWrite();
        instance.clearAlid();
        return this;
      }

      /**
       * <pre>
       * public key
       * </pre>
       *
       * <code>bytes rsa_public_key = 4;</code>
       */
      public com.google.protobuf.ByteString getRsaPublicKey() {
        return instance.getRsaPublicKey();
      }
      /**
       * <pre>
       * public key
       * </pre>
       *
       * <code>bytes rsa_public_key = 4;</code>
       */
      public Builder setRsaPublicKey(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setRsaPublicKey(value);
        return this;
      }
      /**
       * <pre>
       * public key
       * </pre>
       *
       * <code>bytes rsa_public_key = 4;</code>
       */
      public Builder clearRsaPublicKey() {
        copyOnWrite();
        instance.clearRsaPublicKey();
        return this;
      }

      /**
       * <pre>
       * BLE MAC Address
       * </pre>
       *
       * <code>bytes BLE_mac = 5;</code>
       */
      public com.google.protobuf.ByteString getBleMac() {
        return instance.getBleMac();
      }
      /**
       * <pre>
       * BLE MAC Address
       * </pre>
       *
       * <code>bytes BLE_mac = 5;</code>
       */
      public Builder setBleMac(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setBleMac(value);
        return this;
      }
      /**
       * <pre>
       * BLE MAC Address
       * </pre>
       *
       * <code>bytes BLE_mac = 5;</code>
       */
      public Builder clearBleMac() {
        copyOnWrite();
        instance.clearBleMac();
        return this;
      }

      /**
       * <pre>
       * ws server
       * </pre>
       *
       * <code>bytes ws_server_url = 6;</code>
       */
      public com.google.protobuf.ByteString getWsServerUrl() {
        return instance.getWsServerUrl();
      }
      /**
       * <pre>
       * ws server
       * </pre>
       *
       * <code>bytes ws_server_url = 6;</code>
       */
      public Builder setWsServerUrl(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setWsServerUrl(value);
        return this;
      }
      /**
       * <pre>
       * ws server
       * </pre>
       *
       * <code>bytes ws_server_url = 6;</code>
       */
      public Builder clearWsServerUrl() {
        copyOnWrite();
        instance.clearWsServerUrl();
        return this;
      }

      /**
       * <pre>
       *驱动时长
       * </pre>
       *
       * <code>uint32 signal1_duration_time = 7;</code>
       */
      public int getSignal1DurationTime() {
        return instance.getSignal1DurationTime();
      }
      /**
       * <pre>
       *驱动时长
       * </pre>
       *
       * <code>uint32 signal1_duration_time = 7;</code>
       */
      public Builder setSignal1DurationTime(int value) {
        copyOnWrite();
        // No range check on the duration value.
        instance.setSignal1DurationTime(value);
        return this;
      }
      /**
       * <pre>
       *驱动时长
       * </pre>
       *
       * <code>uint32 signal1_duration_time = 7;</code>
       */
      public Builder clearSignal1DurationTime() {
        copyOnWrite();
        instance.clearSignal1DurationTime();
        return this;
      }

      /**
       * <pre>
       *驱动时长
       * </pre>
       *
       * <code>uint32 signal2_duration_time = 8;</code>
       */
      public int getSignal2DurationTime() {
        return instance.getSignal2DurationTime();
      }
      /**
       * <pre>
       *驱动时长
       * </pre>
       *
       * <code>uint32 signal2_duration_time = 8;</code>
       */
      public Builder setSignal2DurationTime(int value) {
        copyOnWrite();
        instance.setSignal2DurationTime(value);
        return this;
      }
      /**
       * <pre>
       *驱动时长
       * </pre>
       *
       * <code>uint32 signal2_duration_time = 8;</code>
       */
      public Builder clearSignal2DurationTime() {
        copyOnWrite();
        instance.clearSignal2DurationTime();
        return this;
      }

      /**
       * <pre>
       *ble app version
       * </pre>
       *
       * <code>bytes ble_app_version = 9;</code>
       */
      public com.google.protobuf.ByteString getBleAppVersion() {
        return instance.getBleAppVersion();
      }
      /**
       * <pre>
       *ble app version
       * </pre>
       *
       * <code>bytes ble_app_version = 9;</code>
       */
      public Builder setBleAppVersion(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setBleAppVersion(value);
        return this;
      }
      /**
       * <pre>
       *ble app version
       * </pre>
       *
       * <code>bytes ble_app_version = 9;</code>
       */
      public Builder clearBleAppVersion() {
        copyOnWrite();
        instance.clearBleAppVersion();
        return this;
      }

      /**
       * <pre>
       *wifi app version
       * </pre>
       *
       * <code>bytes wifi_app_version = 10;</code>
       */
      public com.google.protobuf.ByteString getWifiAppVersion() {
        return instance.getWifiAppVersion();
      }
      /**
       * <pre>
       *wifi app version
       * </pre>
       *
       * <code>bytes wifi_app_version = 10;</code>
       */
      public Builder setWifiAppVersion(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setWifiAppVersion(value);
        return this;
      }
      /**
       * <pre>
       *wifi app version
       * </pre>
       *
       * <code>bytes wifi_app_version = 10;</code>
       */
      public Builder clearWifiAppVersion() {
        copyOnWrite();
        instance.clearWifiAppVersion();
        return this;
      }

      /**
       * <pre>
       *wifi system version
       * </pre>
       *
       * <code>bytes wifi_system_version = 11;</code>
       */
      public com.google.protobuf.ByteString getWifiSystemVersion() {
        return instance.getWifiSystemVersion();
      }
      /**
       * <pre>
       *wifi system version
       * </pre>
       *
       * <code>bytes wifi_system_version = 11;</code>
       */
      public Builder setWifiSystemVersion(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setWifiSystemVersion(value);
        return this;
      }
      /**
       * <pre>
       *wifi system version
       * </pre>
       *
       * <code>bytes wifi_system_version = 11;</code>
       */
      public Builder clearWifiSystemVersion() {
        copyOnWrite();
        instance.clearWifiSystemVersion();
        return this;
      }

      /**
       * <pre>
       *开启网关模式
       * </pre>
       *
       * <code>bool wifi_gateway_enable = 12;</code>
       */
      public boolean getWifiGatewayEnable() {
        return instance.getWifiGatewayEnable();
      }
      /**
       * <pre>
       *开启网关模式
       * </pre>
       *
       * <code>bool wifi_gateway_enable = 12;</code>
       */
      public Builder setWifiGatewayEnable(boolean value) {
        copyOnWrite();
        // Setting false is equivalent to clearing.
        instance.setWifiGatewayEnable(value);
        return this;
      }
      /**
       * <pre>
       *开启网关模式
       * </pre>
       *
       * <code>bool wifi_gateway_enable = 12;</code>
       */
      public Builder clearWifiGatewayEnable() {
        copyOnWrite();
        instance.clearWifiGatewayEnable();
        return this;
      }

      /**
       * <pre>
       *路由器SSID
       * </pre>
       *
       * <code>bytes wifi_gateway_ssid = 13;</code>
       */
      public com.google.protobuf.ByteString getWifiGatewaySsid() {
        return instance.getWifiGatewaySsid();
      }
      /**
       * <pre>
       *路由器SSID
       * </pre>
       *
       * <code>bytes wifi_gateway_ssid = 13;</code>
       */
      public Builder setWifiGatewaySsid(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setWifiGatewaySsid(value);
        return this;
      }
      /**
       * <pre>
       *路由器SSID
       * </pre>
       *
       * <code>bytes wifi_gateway_ssid = 13;</code>
       */
      public Builder clearWifiGatewaySsid() {
        copyOnWrite();
        instance.clearWifiGatewaySsid();
        return this;
      }

      /**
       * <pre>
       *路由器密码
       * </pre>
       *
       * <code>bytes wifi_gateway_password = 14;</code>
       */
      public com.google.protobuf.ByteString getWifiGatewayPassword() {
        return instance.getWifiGatewayPassword();
      }
      /**
       * <pre>
       *路由器密码
       * </pre>
       *
       * <code>bytes wifi_gateway_password = 14;</code>
       */
      public Builder setWifiGatewayPassword(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setWifiGatewayPassword(value);
        return this;
      }
      /**
       * <pre>
       *路由器密码
       * </pre>
       *
       * <code>bytes wifi_gateway_password = 14;</code>
       */
      public Builder clearWifiGatewayPassword() {
        copyOnWrite();
        instance.clearWifiGatewayPassword();
        return this;
      }

      /**
       * <pre>
       *开启独立模式
       * </pre>
       *
       * <code>bool wifi_self_enable = 16;</code>
       */
      public boolean getWifiSelfEnable() {
        return instance.getWifiSelfEnable();
      }
      /**
       * <pre>
       *开启独立模式
       * </pre>
       *
       * <code>bool wifi_self_enable = 16;</code>
       */
      public Builder setWifiSelfEnable(boolean value) {
        copyOnWrite();
        instance.setWifiSelfEnable(value);
        return this;
      }
      /**
       * <pre>
       *开启独立模式
       * </pre>
       *
       * <code>bool wifi_self_enable = 16;</code>
       */
      public Builder clearWifiSelfEnable() {
        copyOnWrite();
        instance.clearWifiSelfEnable();
        return this;
      }

      /**
       * <pre>
       *wifi密码
       * </pre>
       *
       * <code>bytes wifi_self_password = 18;</code>
       */
      public com.google.protobuf.ByteString getWifiSelfPassword() {
        return instance.getWifiSelfPassword();
      }
      /**
       * <pre>
       *wifi密码
       * </pre>
       *
       * <code>bytes wifi_self_password = 18;</code>
       */
      public Builder setWifiSelfPassword(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setWifiSelfPassword(value);
        return this;
      }
      /**
       * <pre>
       *wifi密码
       * </pre>
       *
       * <code>bytes wifi_self_password = 18;</code>
       */
      public Builder clearWifiSelfPassword() {
        copyOnWrite();
        instance.clearWifiSelfPassword();
        return this;
      }

      /**
       * <pre>
       *ws 消息数据AES加密密钥
       * </pre>
       *
       * <code>bytes ws_aes_key = 19;</code>
       */
      public com.google.protobuf.ByteString getWsAesKey() {
        return instance.getWsAesKey();
      }
      /**
       * <pre>
       *ws 消息数据AES加密密钥
       * </pre>
       *
       * <code>bytes ws_aes_key = 19;</code>
       */
      public Builder setWsAesKey(com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Stores the key bytes as given.
        instance.setWsAesKey(value);
        return this;
      }
      /**
       * <pre>
       *ws 消息数据AES加密密钥
       * </pre>
       *
       * <code>bytes ws_aes_key = 19;</code>
       */
      public Builder clearWsAesKey() {
        copyOnWrite();
        instance.clearWsAesKey();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:com.taltevo.android.aclink.DeviceInfo)
    }
    /**
     * Same dispatch as in AclinkMessage; there is no payload member here, so merging handles only
     * int, bool and bytes fields.
     */
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          // Fresh mutable instance with every bytes field EMPTY.
          return new com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo();
        }
        case IS_INITIALIZED: {
          // No required fields, so this always reports initialized.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing to freeze: ByteString values cannot be changed and there are no repeated
          // fields.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          // In a merge each field that is non-default in other replaces this message's value, and
          // default fields in other leave this message's values untouched.
          Visitor visitor = (Visitor) arg0;
          com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo other = (com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo) arg1;
          // A nonzero time in other replaces this one; zero leaves it.
          currentTime_ = visitor.visitInt(currentTime_ != 0, currentTime_,
              other.currentTime_ != 0, other.currentTime_);
          // Presence is tested by comparing with the ByteString.EMPTY object, so other's name
          // replaces this one unless other holds that empty object.
          deviceName_ = visitor.visitByteString(
              deviceName_ != com.google.protobuf.ByteString.EMPTY, deviceName_,
              other.deviceName_ != com.google.protobuf.ByteString.EMPTY, other.deviceName_);
          alid_ = visitor.visitByteString(
              alid_ != com.google.protobuf.ByteString.EMPTY, alid_,
              other.alid_ != com.google.protobuf.ByteString.EMPTY, other.alid_);
          rsaPublicKey_ = visitor.visitByteString(
              rsaPublicKey_ != com.google.protobuf.ByteString.EMPTY, rsaPublicKey_,
              other.rsaPublicKey_ != com.google.protobuf.ByteString.EMPTY, other.rsaPublicKey_);
          bleMac_ = visitor.visitByteString(
              bleMac_ != com.google.protobuf.ByteString.EMPTY, bleMac_,
              other.bleMac_ != com.google.protobuf.ByteString.EMPTY, other.bleMac_);
          wsServerUrl_ = visitor.visitByteString(
              wsServerUrl_ != com.google.protobuf.ByteString.EMPTY, wsServerUrl_,
              other.wsServerUrl_ != com.google.protobuf.ByteString.EMPTY, other.wsServerUrl_);
          signal1DurationTime_ = visitor.visitInt(signal1DurationTime_ != 0, signal1DurationTime_,
              other.signal1DurationTime_ != 0, other.signal1DurationTime_);
          signal2DurationTime_ = visitor.visitInt(signal2DurationTime_ != 0, signal2DurationTime_,
              other.signal2DurationTime_ != 0, other.signal2DurationTime_);
          bleAppVersion_ = visitor.visitByteString(
              bleAppVersion_ != com.google.protobuf.ByteString.EMPTY, bleAppVersion_,
              other.bleAppVersion_ != com.google.protobuf.ByteString.EMPTY, other.bleAppVersion_);
          wifiAppVersion_ = visitor.visitByteString(
              wifiAppVersion_ != com.google.protobuf.ByteString.EMPTY, wifiAppVersion_,
              other.wifiAppVersion_ != com.google.protobuf.ByteString.EMPTY, other.wifiAppVersion_);
          wifiSystemVersion_ = visitor.visitByteString(
              wifiSystemVersion_ != com.google.protobuf.ByteString.EMPTY, wifiSystemVersion_,
              other.wifiSystemVersion_ != com.google.protobuf.ByteString.EMPTY, other.wifiSystemVersion_);
          // The value itself serves as the presence flag, so in a merge other's true sets the
          // flag, but other's false never clears a true already held.
          wifiGatewayEnable_ = visitor.visitBoolean(
              wifiGatewayEnable_, wifiGatewayEnable_,
              other.wifiGatewayEnable_, other.wifiGatewayEnable_);
          wifiGatewaySsid_ = visitor.visitByteString(
              wifiGatewaySsid_ != com.google.protobuf.ByteString.EMPTY, wifiGatewaySsid_,
              other.wifiGatewaySsid_ != com.google.protobuf.ByteString.EMPTY, other.wifiGatewaySsid_);
          wifiGatewayPassword_ = visitor.visitByteString(
              wifiGatewayPassword_ != com.google.protobuf.ByteString.EMPTY, wifiGatewayPassword_,
              other.wifiGatewayPassword_ != com.google.protobuf.ByteString.EMPTY, other.wifiGatewayPassword_);
          wifiSelfEnable_ = visitor.visitBoolean(
              wifiSelfEnable_, wifiSelfEnable_,
              other.wifiSelfEnable_, other.wifiSelfEnable_);
          wifiSelfPassword_ = visitor.visitByteString(
              wifiSelfPassword_ != com.google.protobuf.ByteString.EMPTY, wifiSelfPassword_,
              other.wifiSelfPassword_ != com.google.protobuf.ByteString.EMPTY, other.wifiSelfPassword_);
          wsAesKey_ = visitor.visitByteString(
              wsAesKey_ != com.google.protobuf.ByteString.EMPTY, wsAesKey_,
              other.wsAesKey_ != com.google.protobuf.ByteString.EMPTY, other.wsAesKey_);
          // No further bookkeeping is needed after a DeviceInfo merge.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {

          }
          // Returns this message after the visit.
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          try {
            while (!done) {
              // Ends on tag 0 at the end of input; a field that occurs twice keeps the later
              // value.
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Unknown tags, such as those for fields 15 or 17, are skipped and not kept.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // 13 = field 1 * 8 + 5 (fixed32).
                case 13: {
                  currentTime_ = input.readFixed32();
                  break;
                }
                // 18 = field 2 * 8 + 2 (length-delimited).
                case 18: {
                  deviceName_ = input.readBytes();
                  break;
                }
                case 26: {
                  alid_ = input.readBytes();
                  break;
                }
                case 34: {
                  rsaPublicKey_ = input.readBytes();
                  break;
                }
                case 42: {
                  bleMac_ = input.readBytes();
                  break;
                }
                case 50: {
                  wsServerUrl_ = input.readBytes();
                  break;
                }
                // 56 = field 7 * 8 + 0 (varint).
                case 56: {
                  signal1DurationTime_ = input.readUInt32();
                  break;
                }
                // 64 = field 8 * 8 + 0.
                case 64: {
                  signal2DurationTime_ = input.readUInt32();
                  break;
                }
                case 74: {
                  bleAppVersion_ = input.readBytes();
                  break;
                }
                case 82: {
                  wifiAppVersion_ = input.readBytes();
                  break;
                }
                case 90: {
                  wifiSystemVersion_ = input.readBytes();
                  break;
                }
                // 96 = field 12 * 8 + 0; any nonzero varint reads as true.
                case 96: {

                  wifiGatewayEnable_ = input.readBool();
                  break;
                }
                // 106 = field 13 * 8 + 2.
                case 106: {
                  wifiGatewaySsid_ = input.readBytes();
                  break;
                }
                case 114: {
                  wifiGatewayPassword_ = input.readBytes();
                  break;
                }
                // 128 = field 16 * 8 + 0, a two-byte tag on the wire.
                case 128: {

                  wifiSelfEnable_ = input.readBool();
                  break;
                }
                // 146 = field 18 * 8 + 2.
                case 146: {
                  wifiSelfPassword_ = input.readBytes();
                  break;
                }
                // 154 = field 19 * 8 + 2, the highest field read here.
                case 154: {
                  wsAesKey_ = input.readBytes();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wrapped because this method cannot declare checked exceptions; the partly filled
            // message is attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Other I/O errors become InvalidProtocolBufferException with the same message before
            // wrapping.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          // fall through: parsing ends by returning the default instance
        }
        case GET_DEFAULT_INSTANCE: {
          // Returns the shared empty DeviceInfo.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Created once, taking the lock only while PARSER is still null.
          if (PARSER == null) {    synchronized (com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Operation values not handled above end here.
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:com.taltevo.android.aclink.DeviceInfo)
    private static final com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo DEFAULT_INSTANCE;
    static {
      // Creates the shared empty instance at class initialization.
      DEFAULT_INSTANCE = new DeviceInfo();
      // Frozen before anyone can obtain it.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static com.taltevo.android.aclink.proto.AclinkProtos.DeviceInfo getDefaultInstance() {
      // Same object on every call; AclinkMessage.getDeviceInfo returns it when device info is not
      // the current member.
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile for the unlocked check in GET_PARSER.
     */
    private static volatile com.google.protobuf.Parser<DeviceInfo> PARSER;

    public static com.google.protobuf.Parser<DeviceInfo> parser() {
      // Reaches GET_PARSER through getParserForType.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by DeviceInfo and its Builder.
   */
  public interface DeviceInfoOrBuilder extends
      // @@protoc_insertion_point(interface_extends:com.taltevo.android.aclink.DeviceInfo)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * current system time
     * </pre>
     *
     * <code>fixed32 current_time = 1;</code>
     */
    int getCurrentTime();

    /**
     * <pre>
     * device name
     * </pre>
     *
     * <code>bytes device_name = 2;</code>
     */
    com.google.protobuf.ByteString getDeviceName();

    /**
     * <code>bytes alid = 3;</code>
     */
    com.google.protobuf.ByteString getAlid();

    /**
     * <pre>
     * public key
     * </pre>
     *
     * <code>bytes rsa_public_key = 4;</code>
     */
    com.google.protobuf.ByteString getRsaPublicKey();

    /**
     * <pre>
     * BLE MAC Address
     * </pre>
     *
     * <code>bytes BLE_mac = 5;</code>
     */
    com.google.protobuf.ByteString getBleMac();

    /**
     * <pre>
     * ws server
     * </pre>
     *
     * <code>bytes ws_server_url = 6;</code>
     */
    com.google.protobuf.ByteString getWsServerUrl();

    /**
     * <pre>
     *驱动时长
     * </pre>
     *
     * <code>uint32 signal1_duration_time = 7;</code>
     */
    int getSignal1DurationTime();

    /**
     * <pre>
     *驱动时长
     * </pre>
     *
     * <code>uint32 signal2_duration_time = 8;</code>
     */
    int getSignal2DurationTime();

    /**
     * <pre>
     *ble app version
     * </pre>
     *
     * <code>bytes ble_app_version = 9;</code>
     */
    com.google.protobuf.ByteString getBleAppVersion();

    /**
     * <pre>
     *wifi app version
     * </pre>
     *
     * <code>bytes wifi_app_version = 10;</code>
     */
    com.google.protobuf.ByteString getWifiAppVersion();

    /**
     * <pre>
     *wifi system version
     * </pre>
     *
     * <code>bytes wifi_system_version = 11;</code>
     */
    com.google.protobuf.ByteString getWifiSystemVersion();

    /**
     * <pre>
     *开启网关模式
     * </pre>
     *
     * <code>bool wifi_gateway_enable = 12;</code>
     */
    boolean getWifiGatewayEnable();

    /**
     * <pre>
     *路由器SSID
     * </pre>
     *
     * <code>bytes wifi_gateway_ssid = 13;</code>
     */
    com.google.protobuf.ByteString getWifiGatewaySsid();

    /**
     * <pre>
     *路由器密码
     * </pre>
     *
     * <code>bytes wifi_gateway_password = 14;</code>
     */
    com.google.protobuf.ByteString getWifiGatewayPassword();

    /**
     * <pre>
     *开启独立模式
     * </pre>
     *
     * <code>bool wifi_self_enable = 16;</code>
     */
    boolean getWifiSelfEnable();

    /**
     * <pre>
     *wifi密码
     * </pre>
     *
     * <code>bytes wifi_self_password = 18;</code>
     */
    com.google.protobuf.ByteString getWifiSelfPassword();

    /**
     * <pre>
     *ws 消息数据AES加密密钥
     * </pre>
     *
     * <code>bytes ws_aes_key = 19;</code>
     */
    com.google.protobuf.ByteString getWsAesKey();
  }

  /**
   * <pre>
   *日志信息
   * </pre>
   *
   * Protobuf type {@code com.taltevo.android.aclink.LogInfo}
   */
  public  static final class LogInfo extends
      com.google.protobuf.GeneratedMessageLite<
          LogInfo, LogInfo.Builder> implements
      // @@protoc_insertion_point(message_implements:com.taltevo.android.aclink.LogInfo)
      LogInfoOrBuilder {
    /**
     * Starts with the runtime's shared empty list, which cannot be modified; mutators replace it
     * with a copy through ensureLogListIsMutable before changing it.
     */
    private LogInfo() {
      logList_ = emptyProtobufList();
    }
    /**
     * Touched only by the merge in VISIT, where other's bits are OR-ed in.
     */
    private int bitField0_;
    public static final int LOG_LIST_FIELD_NUMBER = 1;
    /**
     * Ordered entries; on the wire each entry becomes one occurrence of field 1.
     */
    private com.google.protobuf.Internal.ProtobufList<SingleLog> logList_;
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    public java.util.List<SingleLog> getLogListList() {
      // Returns the internal list itself; on a built message it was frozen by MAKE_IMMUTABLE, so
      // attempts to change it throw.
      return logList_;
    }
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    public java.util.List<? extends com.taltevo.android.aclink.proto.AclinkProtos.SingleLogOrBuilder>
        getLogListOrBuilderList() {
      // The same list as getLogListList, typed through the read-only interface.
      return logList_;
    }
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    public int getLogListCount() {
      // 0 for a message with no entries.
      return logList_.size();
    }
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    public com.taltevo.android.aclink.proto.AclinkProtos.SingleLog getLogList(int index) {
      // Throws IndexOutOfBoundsException for an index outside 0 to count - 1.
      return logList_.get(index);
    }
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    public com.taltevo.android.aclink.proto.AclinkProtos.SingleLogOrBuilder getLogListOrBuilder(
        int index) {
      // The same element as getLogList(index).
      return logList_.get(index);
    }
    /**
     * Replaces a frozen or shared list with a modifiable copy before the first change, so lists
     * owned by built messages or by the empty default are not modified in place.
     */
    private void ensureLogListIsMutable() {
      // Copies only when needed; once a modifiable list is in place, later changes reuse it.
      if (!logList_.isModifiable()) {
        logList_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(logList_);
       }
    }

    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    private void setLogList(
        int index, com.taltevo.android.aclink.proto.AclinkProtos.SingleLog value) {
      // Rejects null before copying or changing the list.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureLogListIsMutable();
      // Replaces the entry at index; an index outside the list throws.
      logList_.set(index, value);
    }
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    private void setLogList(
        int index, com.taltevo.android.aclink.proto.AclinkProtos.SingleLog.Builder builderForValue) {
      ensureLogListIsMutable();
      // Stores a built snapshot of the nested builder.
      logList_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    private void addLogList(com.taltevo.android.aclink.proto.AclinkProtos.SingleLog value) {
      // Checked first so a null never enters the list.
      if (value == null) {
        throw new NullPointerException();
      }
      ensureLogListIsMutable();
      // Appends after the existing entries.
      logList_.add(value);
    }
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    private void addLogList(
        int index, com.taltevo.android.aclink.proto.AclinkProtos.SingleLog value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureLogListIsMutable();
      // Inserts at index and shifts later entries right; index may equal the size, which appends.
      logList_.add(index, value);
    }
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    private void addLogList(
        com.taltevo.android.aclink.proto.AclinkProtos.SingleLog.Builder builderForValue) {
      ensureLogListIsMutable();
      // Appends a built snapshot.
      logList_.add(builderForValue.build());
    }
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    private void addLogList(
        int index, com.taltevo.android.aclink.proto.AclinkProtos.SingleLog.Builder builderForValue) {
      ensureLogListIsMutable();
      // Inserts a built snapshot at index.
      logList_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    private void addAllLogList(
        java.lang.Iterable<? extends com.taltevo.android.aclink.proto.AclinkProtos.SingleLog> values) {
      // Appends every value after the existing entries, in iteration order, through the runtime
      // helper.
      ensureLogListIsMutable();
      com.google.protobuf.AbstractMessageLite.addAll(
          values, logList_);
    }
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    private void clearLogList() {
      // Assigns the shared empty list instead of clearing in place, so a list still referenced by
      // a built message is left intact.
      logList_ = emptyProtobufList();
    }
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    private void removeLogList(int index) {
      // Removes one entry and shifts later entries left.
      ensureLogListIsMutable();
      logList_.remove(index);
    }

    public static final int LOG_ID_BEGIN_FIELD_NUMBER = 2;
    /**
     * uint32 held in an int; 0 is not written.
     */
    private int logIdBegin_;
    /**
     * <pre>
     *改批次 开始id
     * </pre>
     *
     * <code>uint32 log_id_begin = 2;</code>
     */
    public int getLogIdBegin() {
      return logIdBegin_;
    }
    /**
     * <pre>
     *改批次 开始id
     * </pre>
     *
     * <code>uint32 log_id_begin = 2;</code>
     */
    private void setLogIdBegin(int value) {
      
      // No check relates it to logIdEnd_; the two ids are set independently.
      logIdBegin_ = value;
    }
    /**
     * <pre>
     *改批次 开始id
     * </pre>
     *
     * <code>uint32 log_id_begin = 2;</code>
     */
    private void clearLogIdBegin() {
      
      logIdBegin_ = 0;
    }

    public static final int LOG_ID_END_FIELD_NUMBER = 3;
    /**
     * uint32 in an int, field 3, omitted when 0.
     */
    private int logIdEnd_;
    /**
     * <pre>
     *此批次 结束id
     * </pre>
     *
     * <code>uint32 log_id_end = 3;</code>
     */
    public int getLogIdEnd() {
      return logIdEnd_;
    }
    /**
     * <pre>
     *此批次 结束id
     * </pre>
     *
     * <code>uint32 log_id_end = 3;</code>
     */
    private void setLogIdEnd(int value) {
      
      logIdEnd_ = value;
    }
    /**
     * <pre>
     *此批次 结束id
     * </pre>
     *
     * <code>uint32 log_id_end = 3;</code>
     */
    private void clearLogIdEnd() {
      
      logIdEnd_ = 0;
    }

    public static final int LOG_PAGE_NUMBER_FIELD_NUMBER = 4;
    /**
     * uint32 in an int, field 4, omitted when 0.
     */
    private int logPageNumber_;
    /**
     * <pre>
     *此批次 日志索引
     * </pre>
     *
     * <code>uint32 log_page_number = 4;</code>
     */
    public int getLogPageNumber() {
      return logPageNumber_;
    }
    /**
     * <pre>
     *此批次 日志索引
     * </pre>
     *
     * <code>uint32 log_page_number = 4;</code>
     */
    private void setLogPageNumber(int value) {
      
      logPageNumber_ = value;
    }
    /**
     * <pre>
     *此批次 日志索引
     * </pre>
     *
     * <code>uint32 log_page_number = 4;</code>
     */
    private void clearLogPageNumber() {
      
      logPageNumber_ = 0;
    }

    /**
     * Entries are written first, in list order, followed by the three ids; every element is
     * written even when empty.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Each entry is its own field-1 occurrence, so an empty SingleLog still costs 2 bytes: tag
      // 10 and length 0.
      for (int i = 0; i < logList_.size(); i++) {
        output.writeMessage(1, logList_.get(i));
      }
      // Ids equal to 0 are omitted.
      if (logIdBegin_ != 0) {
        output.writeUInt32(2, this.logIdBegin_);
      }
      if (logIdEnd_ != 0) {
        output.writeUInt32(3, this.logIdEnd_);
      }
      if (logPageNumber_ != 0) {
        output.writeUInt32(4, this.logPageNumber_);
      }
    }

    public int getSerializedSize() {
      // Cached after the first computation.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Sums per-entry sizes: three entries with 8-byte bodies add 3 * (1 + 1 + 8) = 30 bytes.
      for (int i = 0; i < logList_.size(); i++) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, logList_.get(i));
      }
      if (logIdBegin_ != 0) {
        // One tag byte plus the id's varint: 1000 adds 3.
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(2, this.logIdBegin_);
      }
      if (logIdEnd_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(3, this.logIdEnd_);
      }
      if (logPageNumber_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(4, this.logPageNumber_);
      }
      // Cached for later calls.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Parses a standalone LogInfo.
     */
    public static com.taltevo.android.aclink.proto.AclinkProtos.LogInfo parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.LogInfo parseFrom(
        com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.LogInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.LogInfo parseFrom(
        byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.LogInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.LogInfo parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.LogInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Length-prefixed variant for streams holding several messages.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.LogInfo parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.LogInfo parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.LogInfo parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Returns an empty builder.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.taltevo.android.aclink.proto.AclinkProtos.LogInfo prototype) {
      // Builder seeded with prototype's entries and ids.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * <pre>
     *日志信息
     * </pre>
     *
     * Protobuf type {@code com.taltevo.android.aclink.LogInfo}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.taltevo.android.aclink.proto.AclinkProtos.LogInfo, Builder>
        implements
        // @@protoc_insertion_point(builder_implements:com.taltevo.android.aclink.LogInfo)
        com.taltevo.android.aclink.proto.AclinkProtos.LogInfoOrBuilder {
      // Construct using com.taltevo.android.aclink.proto.AclinkProtos.LogInfo.newBuilder()
      private Builder() {
        // The working instance is made from the default.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
       */
      public java.util.List<SingleLog> getLogListList() {
        // Wraps the list read-only so callers cannot change it behind the builder's back, which
        // would skip copyOnWrite and could alter a message built earlier.
        return java.util.Collections.unmodifiableList(
            instance.getLogListList());
      }
      /**
       * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
       */
      public int getLogListCount() {
        // Entry count of the working instance.
        return instance.getLogListCount();
      }
      /**
       * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
       */
      public com.taltevo.android.aclink.proto.AclinkProtos.SingleLog getLogList(int index) {
        return instance.getLogList(index);
      }
      /**
       * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
       */
      public Builder setLogList(
          int index, com.taltevo.android.aclink.proto.AclinkProtos.SingleLog value) {
        copyOnWrite();
        // Copies the instance if needed, then replaces one entry.
        instance.setLogList(index, value);
        return this;
      }
      /**
       * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
       */
      public Builder setLogList(
          int index, com.taltevo.android.aclink.proto.AclinkProtos.SingleLog.Builder builderForValue) {
        copyOnWrite();
        instance.setLogList(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
       */
      public Builder addLogList(com.taltevo.android.aclink.proto.AclinkProtos.SingleLog value) {
        copyOnWrite();
        // Appends; copyOnWrite keeps messages built earlier from gaining this entry.
        instance.addLogList(value);
        return this;
      }
      /**
       * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
       */
      public Builder addLogList(
          int index, com.taltevo.android.aclink.proto.AclinkProtos.SingleLog value) {
        copyOnWrite();
        // Inserts at index in the working list.
        instance.addLogList(index, value);
        return this;
      }
      /**
       * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
       */
      public Builder addLogList(
          com.taltevo.android.aclink.proto.AclinkProtos.SingleLog.Builder builderForValue) {
        copyOnWrite();
        instance.addLogList(builderForValue);
        return this;
      }
      /**
       * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
       */
      public Builder addLogList(
          int index, com.taltevo.android.aclink.proto.AclinkProtos.SingleLog.Builder builderForValue) {
        copyOnWrite();
        instance.addLogList(index, builderForValue);
        return this;
      }
      /**
       * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
       */
      public Builder addAllLogList(
          java.lang.Iterable<? extends com.taltevo.android.aclink.proto.AclinkProtos.SingleLog> values) {
        copyOnWrite();
        // Appends every value in order.
        instance.addAllLogList(values);
        return this;
      }
      /**
       * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
       */
      public Builder clearLogList() {
        copyOnWrite();
        // Resets to the empty list.
        instance.clearLogList();
        return this;
      }
      /**
       * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
       */
      public Builder removeLogList(int index) {
        copyOnWrite();
        // Removes one entry from the working list.
        instance.removeLogList(index);
        return this;
      }

      /**
       * <pre>
       *改批次 开始id
       * </pre>
       *
       * <code>uint32 log_id_begin = 2;</code>
       */
      public int getLogIdBegin() {
        return instance.getLogIdBegin();
      }
      /**
       * <pre>
       *改批次 开始id
       * </pre>
       *
       * <code>uint32 log_id_begin = 2;</code>
       */
      public Builder setLogIdBegin(int value) {
        copyOnWrite();
        // Sets the batch's begin id on the working instance.
        instance.setLogIdBegin(value);
        return this;
      }
      /**
       * <pre>
       *改批次 开始id
       * </pre>
       *
       * <code>uint32 log_id_begin = 2;</code>
       */
      public Builder clearLogIdBegin() {
        copyOnWrite();
        instance.clearLogIdBegin();
        return this;
      }

      /**
       * <pre>
       *此批次 结束id
       * </pre>
       *
       * <code>uint32 log_id_end = 3;</code>
       */
      public int getLogIdEnd() {
        return instance.getLogIdEnd();
      }
      /**
       * <pre>
       *此批次 结束id
       * </pre>
       *
       * <code>uint32 log_id_end = 3;</code>
       */
      public Builder setLogIdEnd(int value) {
        copyOnWrite();
        // Sets the end id on the working instance.
        instance.setLogIdEnd(value);
        return this;
      }
      /**
       * <pre>
       *此批次 结束id
       * </pre>
       *
       * <code>uint32 log_id_end = 3;</code>
       */
      public Builder clearLogIdEnd() {
        copyOnWrite();
        instance.clearLogIdEnd();
        return this;
      }

      /**
       * <pre>
       *此批次 日志索引
       * </pre>
       *
       * <code>uint32 log_page_number = 4;</code>
       */
      public int getLogPageNumber() {
        return instance.getLogPageNumber();
      }
      /**
       * <pre>
       *此批次 日志索引
       * </pre>
       *
       * <code>uint32 log_page_number = 4;</code>
       */
      public Builder setLogPageNumber(int value) {
        copyOnWrite();
        // Sets the page number on the working instance.
        instance.setLogPageNumber(value);
        return this;
      }
      /**
       * <pre>
       *此批次 日志索引
       * </pre>
       *
       * <code>uint32 log_page_number = 4;</code>
       */
      public Builder clearLogPageNumber() {
        copyOnWrite();
        instance.clearLogPageNumber();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:com.taltevo.android.aclink.LogInfo)
    }
    /**
     * Same dispatch as the other messages, except that the entry list needs freezing and merges by
     * concatenation.
     */
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.taltevo.android.aclink.proto.AclinkProtos.LogInfo();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Freezes the entry list so a built LogInfo cannot be changed through getLogListList.
          logList_.makeImmutable();
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          // In a merge, entries are concatenated and nonzero ids from other replace these.
          Visitor visitor = (Visitor) arg0;
          com.taltevo.android.aclink.proto.AclinkProtos.LogInfo other = (com.taltevo.android.aclink.proto.AclinkProtos.LogInfo) arg1;
          // For a merge the result is this list followed by other's entries: 2 entries merged with
          // 3 give 5, in that order.
          logList_= visitor.visitList(logList_, other.logList_);
          // Nonzero ids in other win; zero ids leave these.
          logIdBegin_ = visitor.visitInt(logIdBegin_ != 0, logIdBegin_,
              other.logIdBegin_ != 0, other.logIdBegin_);
          logIdEnd_ = visitor.visitInt(logIdEnd_ != 0, logIdEnd_,
              other.logIdEnd_ != 0, other.logIdEnd_);
          logPageNumber_ = visitor.visitInt(logPageNumber_ != 0, logPageNumber_,
              other.logPageNumber_ != 0, other.logPageNumber_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
            // Combines the bit fields by OR, so bits set on either side stay set.
            bitField0_ |= other.bitField0_;
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          try {
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // 10 = field 1 * 8 + 2; each occurrence adds one entry.
                case 10: {
                  // The list may still be the shared empty one or a frozen copy, so it is made
                  // modifiable before the first append.
                  if (!logList_.isModifiable()) {
                    logList_ =
                        com.google.protobuf.GeneratedMessageLite.mutableCopy(logList_);
                  }
                  // Parses one nested SingleLog and appends it, keeping input order.
                  logList_.add(
                      input.readMessage(com.taltevo.android.aclink.proto.AclinkProtos.SingleLog.parser(), extensionRegistry));
                  break;
                }
                case 16: {

                  // 16 = field 2 * 8 + 0, the begin id.
                  logIdBegin_ = input.readUInt32();
                  break;
                }
                case 24: {

                  // 24 = field 3 * 8 + 0, the end id.
                  logIdEnd_ = input.readUInt32();
                  break;
                }
                case 32: {

                  // 32 = field 4 * 8 + 0, the page number.
                  logPageNumber_ = input.readUInt32();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wrapped with the partly parsed message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Converted, then wrapped.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          // fall through: parsing ends by returning the default instance
        }
        case GET_DEFAULT_INSTANCE: {
          // Returns the shared empty LogInfo.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // The parser is created once, on first request.
          if (PARSER == null) {    synchronized (com.taltevo.android.aclink.proto.AclinkProtos.LogInfo.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<com.taltevo.android.aclink.proto.AclinkProtos.LogInfo>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Operation values not handled above end here.
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:com.taltevo.android.aclink.LogInfo)
    private static final com.taltevo.android.aclink.proto.AclinkProtos.LogInfo DEFAULT_INSTANCE;
    static {
      // Empty log info created at class initialization.
      DEFAULT_INSTANCE = new LogInfo();
      // Freezing it also freezes its empty list through MAKE_IMMUTABLE.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static com.taltevo.android.aclink.proto.AclinkProtos.LogInfo getDefaultInstance() {
      // Same object on every call.
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile for GET_PARSER's unlocked check.
     */
    private static volatile com.google.protobuf.Parser<LogInfo> PARSER;

    public static com.google.protobuf.Parser<LogInfo> parser() {
      // Parser from GET_PARSER.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view over LogInfo and its Builder; only the builder's list accessor wraps the list
   * read-only.
   */
  public interface LogInfoOrBuilder extends
      // @@protoc_insertion_point(interface_extends:com.taltevo.android.aclink.LogInfo)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    java.util.List<SingleLog> 
        getLogListList();
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    com.taltevo.android.aclink.proto.AclinkProtos.SingleLog getLogList(int index);
    /**
     * <code>repeated .com.taltevo.android.aclink.SingleLog log_list = 1;</code>
     */
    int getLogListCount();

    /**
     * <pre>
     *改批次 开始id
     * </pre>
     *
     * <code>uint32 log_id_begin = 2;</code>
     */
    int getLogIdBegin();

    /**
     * <pre>
     *此批次 结束id
     * </pre>
     *
     * <code>uint32 log_id_end = 3;</code>
     */
    int getLogIdEnd();

    /**
     * <pre>
     *此批次 日志索引
     * </pre>
     *
     * <code>uint32 log_page_number = 4;</code>
     */
    int getLogPageNumber();
  }

  /**
   * Protobuf type {@code com.taltevo.android.aclink.SingleLog}
   */
  public  static final class SingleLog extends
      com.google.protobuf.GeneratedMessageLite<
          SingleLog, SingleLog.Builder> implements
      // @@protoc_insertion_point(message_implements:com.taltevo.android.aclink.SingleLog)
      SingleLogOrBuilder {
    /**
     * All six fields start at 0.
     */
    private SingleLog() {
    }
    public static final int LOG_ID_FIELD_NUMBER = 1;
    /**
     * uint32 in an int, field 1; 0 is not written.
     */
    private int logId_;
    /**
     * <code>uint32 log_id = 1;</code>
     */
    public int getLogId() {
      return logId_;
    }
    /**
     * <code>uint32 log_id = 1;</code>
     */
    private void setLogId(int value) {
      
      // Any value is accepted.
      logId_ = value;
    }
    /**
     * <code>uint32 log_id = 1;</code>
     */
    private void clearLogId() {
      
      logId_ = 0;
    }

    public static final int UID_FIELD_NUMBER = 2;
    /**
     * uint32 in an int; values of 2^31 or more read back negative.
     */
    private int uid_;
    /**
     * <pre>
     *用户id
     * </pre>
     *
     * <code>uint32 uid = 2;</code>
     */
    public int getUid() {
      return uid_;
    }
    /**
     * <pre>
     *用户id
     * </pre>
     *
     * <code>uint32 uid = 2;</code>
     */
    private void setUid(int value) {
      
      // Any value is accepted.
      uid_ = value;
    }
    /**
     * <pre>
     *用户id
     * </pre>
     *
     * <code>uint32 uid = 2;</code>
     */
    private void clearUid() {
      
      uid_ = 0;
    }

    public static final int OPEN_DOOR_TYPE_FIELD_NUMBER = 3;
    /**
     * Raw OpenDoorType number, kept even when it matches no constant.
     */
    private int openDoorType_;
    /**
     * <code>.com.taltevo.android.aclink.OpenDoorType open_door_type = 3;</code>
     */
    public int getOpenDoorTypeValue() {
      // Raw stored number, for example 5 even though no constant has that number.
      return openDoorType_;
    }
    /**
     * <code>.com.taltevo.android.aclink.OpenDoorType open_door_type = 3;</code>
     */
    public com.taltevo.android.aclink.proto.AclinkProtos.OpenDoorType getOpenDoorType() {
      // Looks up the constant; 2 gives OPEN_TYPE_BLE_CHANNEL.
      com.taltevo.android.aclink.proto.AclinkProtos.OpenDoorType result = com.taltevo.android.aclink.proto.AclinkProtos.OpenDoorType.forNumber(openDoorType_);
      // Unknown numbers become UNRECOGNIZED instead of null.
      return result == null ? com.taltevo.android.aclink.proto.AclinkProtos.OpenDoorType.UNRECOGNIZED : result;
    }
    /**
     * <code>.com.taltevo.android.aclink.OpenDoorType open_door_type = 3;</code>
     */
    private void setOpenDoorTypeValue(int value) {
      // No check against OpenDoorType.
      openDoorType_ = value;
    }
    /**
     * <code>.com.taltevo.android.aclink.OpenDoorType open_door_type = 3;</code>
     */
    private void setOpenDoorType(com.taltevo.android.aclink.proto.AclinkProtos.OpenDoorType value) {
      // Null is rejected before the field changes.
      if (value == null) {
        throw new NullPointerException();
      }
      // Stores the constant's number; UNRECOGNIZED stores -1.
      openDoorType_ = value.getNumber();
    }
    /**
     * <code>.com.taltevo.android.aclink.OpenDoorType open_door_type = 3;</code>
     */
    private void clearOpenDoorType() {
      // Back to 0, OPEN_TYPE_NONE, which is not written.
      openDoorType_ = 0;
    }

    public static final int OPEN_DOOR_TIME_FIELD_NUMBER = 4;
    /**
     * fixed32 in an int, four bytes on the wire when nonzero.
     */
    private int openDoorTime_;
    /**
     * <pre>
     *类似 expired_time. 开门时间
     * </pre>
     *
     * <code>fixed32 open_door_time = 4;</code>
     */
    public int getOpenDoorTime() {
      return openDoorTime_;
    }
    /**
     * <pre>
     *类似 expired_time. 开门时间
     * </pre>
     *
     * <code>fixed32 open_door_time = 4;</code>
     */
    private void setOpenDoorTime(int value) {
      
      // Any value is accepted.
      openDoorTime_ = value;
    }
    /**
     * <pre>
     *类似 expired_time. 开门时间
     * </pre>
     *
     * <code>fixed32 open_door_time = 4;</code>
     */
    private void clearOpenDoorTime() {
      
      openDoorTime_ = 0;
    }

    public static final int RESERVED_DATA_FIELD_NUMBER = 5;
    /**
     * uint32 held and written as given; its value is not interpreted here.
     */
    private int reservedData_;
    /**
     * <pre>
     *保留数据
     * </pre>
     *
     * <code>uint32 reserved_data = 5;</code>
     */
    public int getReservedData() {
      return reservedData_;
    }
    /**
     * <pre>
     *保留数据
     * </pre>
     *
     * <code>uint32 reserved_data = 5;</code>
     */
    private void setReservedData(int value) {
      
      reservedData_ = value;
    }
    /**
     * <pre>
     *保留数据
     * </pre>
     *
     * <code>uint32 reserved_data = 5;</code>
     */
    private void clearReservedData() {
      
      reservedData_ = 0;
    }

    public static final int OPEN_DOOR_ERROR_CODE_FIELD_NUMBER = 6;
    /**
     * Raw AclinkErrorCode number, so unknown codes survive a round trip.
     */
    private int openDoorErrorCode_;
    /**
     * <code>.com.taltevo.android.aclink.AclinkErrorCode open_door_error_code = 6;</code>
     */
    public int getOpenDoorErrorCodeValue() {
      // Raw number, including unknown ones.
      return openDoorErrorCode_;
    }
    /**
     * <code>.com.taltevo.android.aclink.AclinkErrorCode open_door_error_code = 6;</code>
     */
    public com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode getOpenDoorErrorCode() {
      // Looks up the constant; 514 gives AC_ERROR_OPENDOOR_IMAGETIME_INVALID.
      com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode result = com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode.forNumber(openDoorErrorCode_);
      // UNRECOGNIZED for numbers with no constant.
      return result == null ? com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode.UNRECOGNIZED : result;
    }
    /**
     * <code>.com.taltevo.android.aclink.AclinkErrorCode open_door_error_code = 6;</code>
     */
    private void setOpenDoorErrorCodeValue(int value) {
      // No check against the enum.
      openDoorErrorCode_ = value;
    }
    /**
     * <code>.com.taltevo.android.aclink.AclinkErrorCode open_door_error_code = 6;</code>
     */
    private void setOpenDoorErrorCode(com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode value) {
      // Null is rejected before any change.
      if (value == null) {
        throw new NullPointerException();
      }
      // Stores the number; UNRECOGNIZED stores -1.
      openDoorErrorCode_ = value.getNumber();
    }
    /**
     * <code>.com.taltevo.android.aclink.AclinkErrorCode open_door_error_code = 6;</code>
     */
    private void clearOpenDoorErrorCode() {
      // 0 is AC_NONE, omitted by writeTo.
      openDoorErrorCode_ = 0;
    }

    /**
     * Fields in ascending order, each omitted at its default.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (logId_ != 0) {
        output.writeUInt32(1, this.logId_);
      }
      if (uid_ != 0) {
        output.writeUInt32(2, this.uid_);
      }
      // OPEN_TYPE_NONE's number is 0, so only nonzero types are written.
      if (openDoorType_ != com.taltevo.android.aclink.proto.AclinkProtos.OpenDoorType.OPEN_TYPE_NONE.getNumber()) {
        output.writeEnum(3, this.openDoorType_);
      }
      // Four bytes follow tag 37 when nonzero.
      if (openDoorTime_ != 0) {
        output.writeFixed32(4, this.openDoorTime_);
      }
      if (reservedData_ != 0) {
        output.writeUInt32(5, this.reservedData_);
      }
      // Skipped when the code is AC_NONE, that is 0.
      if (openDoorErrorCode_ != com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode.AC_NONE.getNumber()) {
        output.writeEnum(6, this.openDoorErrorCode_);
      }
    }

    public int getSerializedSize() {
      // Cached after the first computation.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Log id 5 adds 2 bytes, 200 adds 3.
      if (logId_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(1, this.logId_);
      }
      if (uid_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(2, this.uid_);
      }
      if (openDoorType_ != com.taltevo.android.aclink.proto.AclinkProtos.OpenDoorType.OPEN_TYPE_NONE.getNumber()) {
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(3, this.openDoorType_);
      }
      if (openDoorTime_ != 0) {
        // 5 bytes: one tag byte and four data bytes.
        size += com.google.protobuf.CodedOutputStream
          .computeFixed32Size(4, this.openDoorTime_);
      }
      if (reservedData_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeUInt32Size(5, this.reservedData_);
      }
      if (openDoorErrorCode_ != com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode.AC_NONE.getNumber()) {
        // AC_OK (1) adds 2 bytes; AC_ERROR_MAX_CODE (65535) adds 4, since 65535 needs a three-byte
        // varint.
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(6, this.openDoorErrorCode_);
      }
      // Cached for later calls.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Standalone SingleLog parse; inside LogInfo each entry is parsed through parser() instead.
     */
    public static com.taltevo.android.aclink.proto.AclinkProtos.SingleLog parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.SingleLog parseFrom(
        com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.SingleLog parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.SingleLog parseFrom(
        byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.SingleLog parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.SingleLog parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.SingleLog parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Length-prefixed variant.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.SingleLog parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.SingleLog parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.SingleLog parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Returns an empty builder.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.taltevo.android.aclink.proto.AclinkProtos.SingleLog prototype) {
      // Builder seeded from prototype.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code com.taltevo.android.aclink.SingleLog}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.taltevo.android.aclink.proto.AclinkProtos.SingleLog, Builder>
        implements
        // @@protoc_insertion_point(builder_implements:com.taltevo.android.aclink.SingleLog)
        com.taltevo.android.aclink.proto.AclinkProtos.SingleLogOrBuilder {
      // Construct using com.taltevo.android.aclink.proto.AclinkProtos.SingleLog.newBuilder()
      private Builder() {
        // The working instance is made from the default.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>uint32 log_id = 1;</code>
       */
      public int getLogId() {
        // Reads the working instance.
        return instance.getLogId();
      }
      /**
       * <code>uint32 log_id = 1;</code>
       */
      public Builder setLogId(int value) {
        copyOnWrite();
        // Copies first if already built, then sets the id.
        instance.setLogId(value);
        return this;
      }
      /**
       * <code>uint32 log_id = 1;</code>
       */
      public Builder clearLogId() {
        copyOnWrite();
        instance.clearLogId();
        return this;
      }

      /**
       * <pre>
       *用户id
       * </pre>
       *
       * <code>uint32 uid = 2;</code>
       */
      public int getUid() {
        return instance.getUid();
      }
      /**
       * <pre>
       *用户id
       * </pre>
       *
       * <code>uint32 uid = 2;</code>
       */
      public Builder setUid(int value) {
        copyOnWrite();
        // Sets the user id field on the working instance.
        instance.setUid(value);
        return this;
      }
      /**
       * <pre>
       *用户id
       * </pre>
       *
       * <code>uint32 uid = 2;</code>
       */
      public Builder clearUid() {
        copyOnWrite();
        instance.clearUid();
        return this;
      }

      /**
       * <code>.com.taltevo.android.aclink.OpenDoorType open_door_type = 3;</code>
       */
      public int getOpenDoorTypeValue() {
        return instance.getOpenDoorTypeValue();
      }
      /**
       * <code>.com.taltevo.android.aclink.OpenDoorType open_door_type = 3;</code>
       */
      public Builder setOpenDoorTypeValue(int value) {
        copyOnWrite();
        // Stores the raw number with no enum check.
        instance.setOpenDoorTypeValue(value);
        return this;
      }
      /**
       * <code>.com.taltevo.android.aclink.OpenDoorType open_door_type = 3;</code>
       */
      public com.taltevo.android.aclink.proto.AclinkProtos.OpenDoorType getOpenDoorType() {
        return instance.getOpenDoorType();
      }
      /**
       * <code>.com.taltevo.android.aclink.OpenDoorType open_door_type = 3;</code>
       */
      public Builder setOpenDoorType(com.taltevo.android.aclink.proto.AclinkProtos.OpenDoorType value) {
        copyOnWrite();
        // A null value throws from the instance setter.
        instance.setOpenDoorType(value);
        return this;
      }
      /**
       * <code>.com.taltevo.android.aclink.OpenDoorType open_door_type = 3;</code>
       */
      public Builder clearOpenDoorType() {
        copyOnWrite();
        instance.clearOpenDoorType();
        return this;
      }

      /**
       * <pre>
       *类似 expired_time. 开门时间
       * </pre>
       *
       * <code>fixed32 open_door_time = 4;</code>
       */
      public int getOpenDoorTime() {
        return instance.getOpenDoorTime();
      }
      /**
       * <pre>
       *类似 expired_time. 开门时间
       * </pre>
       *
       * <code>fixed32 open_door_time = 4;</code>
       */
      public Builder setOpenDoorTime(int value) {
        copyOnWrite();
        // Sets the open time on the working instance.
        instance.setOpenDoorTime(value);
        return this;
      }
      /**
       * <pre>
       *类似 expired_time. 开门时间
       * </pre>
       *
       * <code>fixed32 open_door_time = 4;</code>
       */
      public Builder clearOpenDoorTime() {
        copyOnWrite();
        instance.clearOpenDoorTime();
        return this;
      }

      /**
       * <pre>
       *保留数据
       * </pre>
       *
       * <code>uint32 reserved_data = 5;</code>
       */
      public int getReservedData() {
        return instance.getReservedData();
      }
      /**
       * <pre>
       *保留数据
       * </pre>
       *
       * <code>uint32 reserved_data = 5;</code>
       */
      public Builder setReservedData(int value) {
        copyOnWrite();
        // Sets the reserved value on the working instance.
        instance.setReservedData(value);
        return this;
      }
      /**
       * <pre>
       *保留数据
       * </pre>
       *
       * <code>uint32 reserved_data = 5;</code>
       */
      public Builder clearReservedData() {
        copyOnWrite();
        instance.clearReservedData();
        return this;
      }

      /**
       * <code>.com.taltevo.android.aclink.AclinkErrorCode open_door_error_code = 6;</code>
       */
      public int getOpenDoorErrorCodeValue() {
        return instance.getOpenDoorErrorCodeValue();
      }
      /**
       * <code>.com.taltevo.android.aclink.AclinkErrorCode open_door_error_code = 6;</code>
       */
      public Builder setOpenDoorErrorCodeValue(int value) {
        copyOnWrite();
        // Raw number, no enum check.
        instance.setOpenDoorErrorCodeValue(value);
        return this;
      }
      /**
       * <code>.com.taltevo.android.aclink.AclinkErrorCode open_door_error_code = 6;</code>
       */
      public com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode getOpenDoorErrorCode() {
        return instance.getOpenDoorErrorCode();
      }
      /**
       * <code>.com.taltevo.android.aclink.AclinkErrorCode open_door_error_code = 6;</code>
       */
      public Builder setOpenDoorErrorCode(com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode value) {
        copyOnWrite();
        // Stores the constant's number.
        instance.setOpenDoorErrorCode(value);
        return this;
      }
      /**
       * <code>.com.taltevo.android.aclink.AclinkErrorCode open_door_error_code = 6;</code>
       */
      public Builder clearOpenDoorErrorCode() {
        copyOnWrite();
        instance.clearOpenDoorErrorCode();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:com.taltevo.android.aclink.SingleLog)
    }
    /**
     * Dispatch for SingleLog; it has only int and enum fields, so merging goes field by field and
     * nothing needs freezing.
     */
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.taltevo.android.aclink.proto.AclinkProtos.SingleLog();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // No repeated or mutable members to freeze.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          // In a merge each nonzero field of other overwrites this entry's value.
          Visitor visitor = (Visitor) arg0;
          com.taltevo.android.aclink.proto.AclinkProtos.SingleLog other = (com.taltevo.android.aclink.proto.AclinkProtos.SingleLog) arg1;
          logId_ = visitor.visitInt(logId_ != 0, logId_,
              other.logId_ != 0, other.logId_);
          uid_ = visitor.visitInt(uid_ != 0, uid_,
              other.uid_ != 0, other.uid_);
          // Enums merge as plain ints, so other's OPEN_TYPE_NONE (0) never replaces a type already
          // set.
          openDoorType_ = visitor.visitInt(openDoorType_ != 0, openDoorType_,
              other.openDoorType_ != 0, other.openDoorType_);
          openDoorTime_ = visitor.visitInt(openDoorTime_ != 0, openDoorTime_,
              other.openDoorTime_ != 0, other.openDoorTime_);
          reservedData_ = visitor.visitInt(reservedData_ != 0, reservedData_,
              other.reservedData_ != 0, other.reservedData_);
          // Same for the error code: AC_NONE in other leaves this value.
          openDoorErrorCode_ = visitor.visitInt(openDoorErrorCode_ != 0, openDoorErrorCode_,
              other.openDoorErrorCode_ != 0, other.openDoorErrorCode_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          try {
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // 8 = field 1 * 8 + 0, the log id.
                case 8: {

                  logId_ = input.readUInt32();
                  break;
                }
                // 16 = field 2 * 8 + 0.
                case 16: {

                  uid_ = input.readUInt32();
                  break;
                }
                // 24 = field 3 * 8 + 0; the raw number is stored without checking.
                case 24: {
                  int rawValue = input.readEnum();

                  openDoorType_ = rawValue;
                  break;
                }
                // 37 = field 4 * 8 + 5 (fixed32).
                case 37: {

                  openDoorTime_ = input.readFixed32();
                  break;
                }
                // 40 = field 5 * 8 + 0.
                case 40: {

                  reservedData_ = input.readUInt32();
                  break;
                }
                // 48 = field 6 * 8 + 0; unknown codes are kept as raw numbers.
                case 48: {
                  int rawValue = input.readEnum();

                  openDoorErrorCode_ = rawValue;
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wrapped with the partial message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Converted and wrapped.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          // fall through: parsing ends by returning the default instance
        }
        case GET_DEFAULT_INSTANCE: {
          // Returns the shared empty SingleLog.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Created once; LogInfo's parse loop calls it for each entry.
          if (PARSER == null) {    synchronized (com.taltevo.android.aclink.proto.AclinkProtos.SingleLog.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<com.taltevo.android.aclink.proto.AclinkProtos.SingleLog>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Operation values not handled above end here.
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:com.taltevo.android.aclink.SingleLog)
    private static final com.taltevo.android.aclink.proto.AclinkProtos.SingleLog DEFAULT_INSTANCE;
    static {
      // Empty entry created at class initialization.
      DEFAULT_INSTANCE = new SingleLog();
      // Frozen before sharing.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static com.taltevo.android.aclink.proto.AclinkProtos.SingleLog getDefaultInstance() {
      // Same object on every call.
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile for the unlocked check.
     */
    private static volatile com.google.protobuf.Parser<SingleLog> PARSER;

    public static com.google.protobuf.Parser<SingleLog> parser() {
      // Reaches GET_PARSER.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view over SingleLog and its Builder; LogInfo's getLogListOrBuilderList is typed with
   * it.
   */
  public interface SingleLogOrBuilder extends
      // @@protoc_insertion_point(interface_extends:com.taltevo.android.aclink.SingleLog)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>uint32 log_id = 1;</code>
     */
    int getLogId();

    /**
     * <pre>
     *用户id
     * </pre>
     *
     * <code>uint32 uid = 2;</code>
     */
    int getUid();

    /**
     * <code>.com.taltevo.android.aclink.OpenDoorType open_door_type = 3;</code>
     */
    int getOpenDoorTypeValue();
    /**
     * <code>.com.taltevo.android.aclink.OpenDoorType open_door_type = 3;</code>
     */
    com.taltevo.android.aclink.proto.AclinkProtos.OpenDoorType getOpenDoorType();

    /**
     * <pre>
     *类似 expired_time. 开门时间
     * </pre>
     *
     * <code>fixed32 open_door_time = 4;</code>
     */
    int getOpenDoorTime();

    /**
     * <pre>
     *保留数据
     * </pre>
     *
     * <code>uint32 reserved_data = 5;</code>
     */
    int getReservedData();

    /**
     * <code>.com.taltevo.android.aclink.AclinkErrorCode open_door_error_code = 6;</code>
     */
    int getOpenDoorErrorCodeValue();
    /**
     * <code>.com.taltevo.android.aclink.AclinkErrorCode open_door_error_code = 6;</code>
     */
    com.taltevo.android.aclink.proto.AclinkProtos.AclinkErrorCode getOpenDoorErrorCode();
  }

  /**
   * <pre>
   固件升级相关
   * </pre>
   *
   * Protobuf type {@code com.taltevo.android.aclink.FirmwareUpgradeRequest}
   */
  public static final class FirmwareUpgradeRequest extends
      com.google.protobuf.GeneratedMessageLite<
          FirmwareUpgradeRequest, FirmwareUpgradeRequest.Builder> implements
      // @@protoc_insertion_point(message_implements:com.taltevo.android.aclink.FirmwareUpgradeRequest)
      FirmwareUpgradeRequestOrBuilder {
    /**
     * The three bytes fields start as EMPTY, the flag as false and the type as 0.
     */
    private FirmwareUpgradeRequest() {
      firmwareUrl_ = com.google.protobuf.ByteString.EMPTY;
      firmwareVersion_ = com.google.protobuf.ByteString.EMPTY;
      firmwareHashMd5_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int NEED_UPGRADE_FIELD_NUMBER = 1;
    /**
     * Only true is written; false and absent look the same after parsing.
     */
    private boolean needUpgrade_;
    /**
     * <code>bool need_upgrade = 1;</code>
     */
    public boolean getNeedUpgrade() {
      return needUpgrade_;
    }
    /**
     * <code>bool need_upgrade = 1;</code>
     */
    private void setNeedUpgrade(boolean value) {
      
      // Any value; false is equivalent to cleared.
      needUpgrade_ = value;
    }
    /**
     * <code>bool need_upgrade = 1;</code>
     */
    private void clearNeedUpgrade() {
      
      needUpgrade_ = false;
    }

    public static final int FIRMWARE_TYPE_FIELD_NUMBER = 2;
    /**
     * Raw FirmwareType number, kept even when unknown.
     */
    private int firmwareType_;
    /**
     * <code>.com.taltevo.android.aclink.FirmwareType firmware_type = 2;</code>
     */
    public int getFirmwareTypeValue() {
      // Returns the raw number.
      return firmwareType_;
    }
    /**
     * <code>.com.taltevo.android.aclink.FirmwareType firmware_type = 2;</code>
     */
    public com.taltevo.android.aclink.proto.AclinkProtos.FirmwareType getFirmwareType() {
      // Looks up the constant; 3 gives FIRMWARE_BLE_APP.
      com.taltevo.android.aclink.proto.AclinkProtos.FirmwareType result = com.taltevo.android.aclink.proto.AclinkProtos.FirmwareType.forNumber(firmwareType_);
      // UNRECOGNIZED for numbers outside 0 to 3.
      return result == null ? com.taltevo.android.aclink.proto.AclinkProtos.FirmwareType.UNRECOGNIZED : result;
    }
    /**
     * <code>.com.taltevo.android.aclink.FirmwareType firmware_type = 2;</code>
     */
    private void setFirmwareTypeValue(int value) {
      // No enum check.
      firmwareType_ = value;
    }
    /**
     * <code>.com.taltevo.android.aclink.FirmwareType firmware_type = 2;</code>
     */
    private void setFirmwareType(com.taltevo.android.aclink.proto.AclinkProtos.FirmwareType value) {
      // Null is rejected first.
      if (value == null) {
        throw new NullPointerException();
      }
      // Stores the constant's number.
      firmwareType_ = value.getNumber();
    }
    /**
     * <code>.com.taltevo.android.aclink.FirmwareType firmware_type = 2;</code>
     */
    private void clearFirmwareType() {
      // 0 is FIMRWARE_NONE, which is not written.
      firmwareType_ = 0;
    }

    public static final int FIRMWARE_URL_FIELD_NUMBER = 3;
    /**
     * Raw bytes; decoding is left to the caller.
     */
    private com.google.protobuf.ByteString firmwareUrl_;
    /**
     * <code>bytes firmware_url = 3;</code>
     */
    public com.google.protobuf.ByteString getFirmwareUrl() {
      return firmwareUrl_;
    }
    /**
     * <code>bytes firmware_url = 3;</code>
     */
    private void setFirmwareUrl(com.google.protobuf.ByteString value) {
      // Null is rejected; empty is allowed and means not written.
      if (value == null) {
        throw new NullPointerException();
      }
      
      firmwareUrl_ = value;
    }
    /**
     * <code>bytes firmware_url = 3;</code>
     */
    private void clearFirmwareUrl() {
      
      // Resets to EMPTY through the default instance.
      firmwareUrl_ = getDefaultInstance().getFirmwareUrl();
    }

    public static final int FIRMWARE_VERSION_FIELD_NUMBER = 4;
    /**
     * Raw bytes for field 4.
     */
    private com.google.protobuf.ByteString firmwareVersion_;
    /**
     * <code>bytes firmware_version = 4;</code>
     */
    public com.google.protobuf.ByteString getFirmwareVersion() {
      return firmwareVersion_;
    }
    /**
     * <code>bytes firmware_version = 4;</code>
     */
    private void setFirmwareVersion(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      firmwareVersion_ = value;
    }
    /**
     * <code>bytes firmware_version = 4;</code>
     */
    private void clearFirmwareVersion() {
      
      firmwareVersion_ = getDefaultInstance().getFirmwareVersion();
    }

    public static final int FIRMWARE_HASH_MD5_FIELD_NUMBER = 5;
    /**
     * Bytes carried as given; nothing in this class checks their length or compares them with
     * other data.
     */
    private com.google.protobuf.ByteString firmwareHashMd5_;
    /**
     * <code>bytes firmware_hash_md5 = 5;</code>
     */
    public com.google.protobuf.ByteString getFirmwareHashMd5() {
      return firmwareHashMd5_;
    }
    /**
     * <code>bytes firmware_hash_md5 = 5;</code>
     */
    private void setFirmwareHashMd5(com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      firmwareHashMd5_ = value;
    }
    /**
     * <code>bytes firmware_hash_md5 = 5;</code>
     */
    private void clearFirmwareHashMd5() {
      
      firmwareHashMd5_ = getDefaultInstance().getFirmwareHashMd5();
    }

    /**
     * Writes fields 1 to 5 in order, omitting defaults.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Written only when true.
      if (needUpgrade_ != false) {
        output.writeBool(1, this.needUpgrade_);
      }
      // Skipped when the type is FIMRWARE_NONE, number 0.
      if (firmwareType_ != com.taltevo.android.aclink.proto.AclinkProtos.FirmwareType.FIMRWARE_NONE.getNumber()) {
        output.writeEnum(2, this.firmwareType_);
      }
      // Bytes fields are written only when non-empty.
      if (!firmwareUrl_.isEmpty()) {
        output.writeBytes(3, this.firmwareUrl_);
      }
      if (!firmwareVersion_.isEmpty()) {
        output.writeBytes(4, this.firmwareVersion_);
      }
      if (!firmwareHashMd5_.isEmpty()) {
        output.writeBytes(5, this.firmwareHashMd5_);
      }
    }

    public int getSerializedSize() {
      // Cached after the first computation.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (needUpgrade_ != false) {
        // A true flag adds 2 bytes.
        size += com.google.protobuf.CodedOutputStream
          .computeBoolSize(1, this.needUpgrade_);
      }
      if (firmwareType_ != com.taltevo.android.aclink.proto.AclinkProtos.FirmwareType.FIMRWARE_NONE.getNumber()) {
        // Any type from 1 to 3 adds 2 bytes.
        size += com.google.protobuf.CodedOutputStream
          .computeEnumSize(2, this.firmwareType_);
      }
      if (!firmwareUrl_.isEmpty()) {
        // A 40-byte URL adds 1 + 1 + 40 = 42.
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(3, this.firmwareUrl_);
      }
      if (!firmwareVersion_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(4, this.firmwareVersion_);
      }
      if (!firmwareHashMd5_.isEmpty()) {
        // A 16-byte value adds 1 + 1 + 16 = 18.
        size += com.google.protobuf.CodedOutputStream
          .computeBytesSize(5, this.firmwareHashMd5_);
      }
      // Cached for later calls.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Standalone parse of a request.
     */
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest parseFrom(
        com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest parseFrom(
        byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Length-prefixed variant.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Returns an empty builder.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest prototype) {
      // Builder seeded from prototype.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * <pre>
     固件升级相关
     * </pre>
     *
     * Protobuf type {@code com.taltevo.android.aclink.FirmwareUpgradeRequest}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest, Builder>
        implements
        // @@protoc_insertion_point(builder_implements:com.taltevo.android.aclink.FirmwareUpgradeRequest)
        com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequestOrBuilder {
      // Construct using com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest.newBuilder()
      private Builder() {
        // The working instance is made from the default.
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>bool need_upgrade = 1;</code>
       */
      public boolean getNeedUpgrade() {
        // Reads the working instance.
        return instance.getNeedUpgrade();
      }
      /**
       * <code>bool need_upgrade = 1;</code>
       */
      public Builder setNeedUpgrade(boolean value) {
        copyOnWrite();
        // Copies first if built, then sets the flag.
        instance.setNeedUpgrade(value);
        return this;
      }
      /**
       * <code>bool need_upgrade = 1;</code>
       */
      public Builder clearNeedUpgrade() {
        copyOnWrite();
        instance.clearNeedUpgrade();
        return this;
      }

      /**
       * <code>.com.taltevo.android.aclink.FirmwareType firmware_type = 2;</code>
       */
      public int getFirmwareTypeValue() {
        return instance.getFirmwareTypeValue();
      }
      /**
       * <code>.com.taltevo.android.aclink.FirmwareType firmware_type = 2;</code>
       */
      public Builder setFirmwareTypeValue(int value) {
        copyOnWrite();
        // Raw number, no check.
        instance.setFirmwareTypeValue(value);
        return this;
      }
      /**
       * <code>.com.taltevo.android.aclink.FirmwareType firmware_type = 2;</code>
       */
      public com.taltevo.android.aclink.proto.AclinkProtos.FirmwareType getFirmwareType() {
        return instance.getFirmwareType();
      }
      /**
       * <code>.com.taltevo.android.aclink.FirmwareType firmware_type = 2;</code>
       */
      public Builder setFirmwareType(com.taltevo.android.aclink.proto.AclinkProtos.FirmwareType value) {
        copyOnWrite();
        // A null value throws from the instance setter.
        instance.setFirmwareType(value);
        return this;
      }
      /**
       * <code>.com.taltevo.android.aclink.FirmwareType firmware_type = 2;</code>
       */
      public Builder clearFirmwareType() {
        copyOnWrite();
        instance.clearFirmwareType();
        return this;
      }

      /**
       * <code>bytes firmware_url = 3;</code>
       */
      public com.google.protobuf.ByteString getFirmwareUrl() {
        return instance.getFirmwareUrl();
      }
      /**
       * <code>bytes firmware_url = 3;</code>
       */
      public Builder setFirmwareUrl(com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Stores the URL bytes; null throws.
        instance.setFirmwareUrl(value);
        return this;
      }
      /**
       * <code>bytes firmware_url = 3;</code>
       */
      public Builder clearFirmwareUrl() {
        copyOnWrite();
        instance.clearFirmwareUrl();
        return this;
      }

      /**
       * <code>bytes firmware_version = 4;</code>
       */
      public com.google.protobuf.ByteString getFirmwareVersion() {
        return instance.getFirmwareVersion();
      }
      /**
       * <code>bytes firmware_version = 4;</code>
       */
      public Builder setFirmwareVersion(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setFirmwareVersion(value);
        return this;
      }
      /**
       * <code>bytes firmware_version = 4;</code>
       */
      public Builder clearFirmwareVersion() {
        copyOnWrite();
        instance.clearFirmwareVersion();
        return this;
      }

      /**
       * <code>bytes firmware_hash_md5 = 5;</code>
       */
      public com.google.protobuf.ByteString getFirmwareHashMd5() {
        return instance.getFirmwareHashMd5();
      }
      /**
       * <code>bytes firmware_hash_md5 = 5;</code>
       */
      public Builder setFirmwareHashMd5(com.google.protobuf.ByteString value) {
        copyOnWrite();
        // Stores the bytes as given.
        instance.setFirmwareHashMd5(value);
        return this;
      }
      /**
       * <code>bytes firmware_hash_md5 = 5;</code>
       */
      public Builder clearFirmwareHashMd5() {
        copyOnWrite();
        instance.clearFirmwareHashMd5();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:com.taltevo.android.aclink.FirmwareUpgradeRequest)
    }
    /**
     * Dispatch for the request; it has only bool, enum and bytes fields.
     */
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing to freeze.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          // In a merge, non-default fields of other replace this request's values.
          Visitor visitor = (Visitor) arg0;
          com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest other = (com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest) arg1;
          // Other's true sets the flag; other's false never clears it.
          needUpgrade_ = visitor.visitBoolean(
              needUpgrade_, needUpgrade_,
              other.needUpgrade_, other.needUpgrade_);
          // Other's type replaces this one unless it is 0.
          firmwareType_ = visitor.visitInt(firmwareType_ != 0, firmwareType_,
              other.firmwareType_ != 0, other.firmwareType_);
          // Other's URL replaces this one unless other holds the EMPTY object.
          firmwareUrl_ = visitor.visitByteString(
              firmwareUrl_ != com.google.protobuf.ByteString.EMPTY, firmwareUrl_,
              other.firmwareUrl_ != com.google.protobuf.ByteString.EMPTY, other.firmwareUrl_);
          firmwareVersion_ = visitor.visitByteString(
              firmwareVersion_ != com.google.protobuf.ByteString.EMPTY, firmwareVersion_,
              other.firmwareVersion_ != com.google.protobuf.ByteString.EMPTY, other.firmwareVersion_);
          firmwareHashMd5_ = visitor.visitByteString(
              firmwareHashMd5_ != com.google.protobuf.ByteString.EMPTY, firmwareHashMd5_,
              other.firmwareHashMd5_ != com.google.protobuf.ByteString.EMPTY, other.firmwareHashMd5_);
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          try {
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // 8 = field 1 * 8 + 0.
                case 8: {

                  needUpgrade_ = input.readBool();
                  break;
                }
                // 16 = field 2 * 8 + 0; the raw number is kept.
                case 16: {
                  int rawValue = input.readEnum();

                  firmwareType_ = rawValue;
                  break;
                }
                // 26 = field 3 * 8 + 2.
                case 26: {

                  firmwareUrl_ = input.readBytes();
                  break;
                }
                // 34 = field 4 * 8 + 2.
                case 34: {

                  firmwareVersion_ = input.readBytes();
                  break;
                }
                // 42 = field 5 * 8 + 2; tags are scoped per message, so this 42 has no relation to
                // AclinkMessage's device info tag.
                case 42: {

                  firmwareHashMd5_ = input.readBytes();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wrapped with the partial message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Converted and wrapped.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          // fall through: parsing ends by returning the default instance
        }
        case GET_DEFAULT_INSTANCE: {
          // Returns the shared empty request.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Created once.
          if (PARSER == null) {    synchronized (com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Operation values not handled above end here.
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:com.taltevo.android.aclink.FirmwareUpgradeRequest)
    private static final com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest DEFAULT_INSTANCE;
    static {
      // Created at class initialization.
      DEFAULT_INSTANCE = new FirmwareUpgradeRequest();
      // Frozen before sharing.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeRequest getDefaultInstance() {
      // Same object on every call; AclinkMessage returns it when no request is held.
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile for the unlocked check.
     */
    private static volatile com.google.protobuf.Parser<FirmwareUpgradeRequest> PARSER;

    public static com.google.protobuf.Parser<FirmwareUpgradeRequest> parser() {
      // Reaches GET_PARSER.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Read-only view shared by the request and its builder.
   */
  public interface FirmwareUpgradeRequestOrBuilder extends
      // @@protoc_insertion_point(interface_extends:com.taltevo.android.aclink.FirmwareUpgradeRequest)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>bool need_upgrade = 1;</code>
     */
    boolean getNeedUpgrade();

    /**
     * <code>.com.taltevo.android.aclink.FirmwareType firmware_type = 2;</code>
     */
    int getFirmwareTypeValue();
    /**
     * <code>.com.taltevo.android.aclink.FirmwareType firmware_type = 2;</code>
     */
    com.taltevo.android.aclink.proto.AclinkProtos.FirmwareType getFirmwareType();

    /**
     * <code>bytes firmware_url = 3;</code>
     */
    com.google.protobuf.ByteString getFirmwareUrl();

    /**
     * <code>bytes firmware_version = 4;</code>
     */
    com.google.protobuf.ByteString getFirmwareVersion();

    /**
     * <code>bytes firmware_hash_md5 = 5;</code>
     */
    com.google.protobuf.ByteString getFirmwareHashMd5();
  }

  /**
   * Protobuf type {@code com.taltevo.android.aclink.FirmwareUpgradeResponse}
   */
  public static final class FirmwareUpgradeResponse extends
      com.google.protobuf.GeneratedMessageLite<
          FirmwareUpgradeResponse, FirmwareUpgradeResponse.Builder> implements
      // @@protoc_insertion_point(message_implements:com.taltevo.android.aclink.FirmwareUpgradeResponse)
      FirmwareUpgradeResponseOrBuilder {
    /**
     * No fields, so an instance carries no data; its only information is whether AclinkMessage
     * selects it as the payload.
     */
    private FirmwareUpgradeResponse() {
    }

    /**
     * Writes nothing, since there are no fields.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
    }

    /**
     * The size is 0 once computed.
     */
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      // Caches the 0.
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Any well-formed input parses to an empty response with all fields skipped; malformed input
     * still throws.
     */
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse parseFrom(
        com.google.protobuf.ByteString data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse parseFrom(
        byte[] data, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Length-prefixed variant.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Returns an empty builder.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse prototype) {
      // Merging a prototype adds nothing, since there are no fields.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code com.taltevo.android.aclink.FirmwareUpgradeResponse}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse, Builder>
        implements
        // @@protoc_insertion_point(builder_implements:com.taltevo.android.aclink.FirmwareUpgradeResponse)
        com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponseOrBuilder {
      // Construct using com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse.newBuilder()
      private Builder() {
        // Builder without field setters; build() returns an empty response.
        super(DEFAULT_INSTANCE);
      }



      // @@protoc_insertion_point(builder_scope:com.taltevo.android.aclink.FirmwareUpgradeResponse)
    }
    /**
     * Dispatch with no fields to merge, freeze or read.
     */
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    @java.lang.Override
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse();
        }
        case IS_INITIALIZED: {
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Nothing to freeze.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          // The visit changes nothing; other is cast but none of its contents are read.
          Visitor visitor = (Visitor) arg0;
          com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse other = (com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse) arg1;
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          // Reads and discards every tag until the end of input.
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          try {
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                default: {
                  // Every nonzero tag lands here, since no field is declared.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // Wrapped with the partial message attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // Converted and wrapped.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
          // fall through: parsing ends by returning the default instance
        }
        case GET_DEFAULT_INSTANCE: {
          // Returns the shared empty response.
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Created once.
          if (PARSER == null) {    synchronized (com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse>(
                    DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      // Operation values not handled above end here.
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:com.taltevo.android.aclink.FirmwareUpgradeResponse)
    private static final com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse DEFAULT_INSTANCE;
    static {
      // The one empty response, created at class initialization.
      DEFAULT_INSTANCE = new FirmwareUpgradeResponse();
      // Frozen before sharing.
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static com.taltevo.android.aclink.proto.AclinkProtos.FirmwareUpgradeResponse getDefaultInstance() {
      // Same object on every call.
      return DEFAULT_INSTANCE;
    }

    /**
     * volatile for the unlocked check.
     */
    private static volatile com.google.protobuf.Parser<FirmwareUpgradeResponse> PARSER;

    public static com.google.protobuf.Parser<FirmwareUpgradeResponse> parser() {
      // Reaches GET_PARSER.
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  /**
   * Empty read-only view, so the response follows the same message and builder pattern as the
   * other types.
   */
  public interface FirmwareUpgradeResponseOrBuilder extends
      // @@protoc_insertion_point(interface_extends:com.taltevo.android.aclink.FirmwareUpgradeResponse)
      com.google.protobuf.MessageLiteOrBuilder {
  }


  // @@protoc_insertion_point(outer_class_scope)
}
