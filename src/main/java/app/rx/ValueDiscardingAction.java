/*
 * RxJava Action1 that takes a value and discards it, after first casting it to the type that the
 * code chosen at construction selects. Shared instances exist as static fields. A value of the
 * wrong type makes the cast throw ClassCastException, while null passes every cast.
 */
package app.rx;

import velrato.android.common.data.api.response.ApiResponse;
import velrato.android.common.presentation.widget.confetti.ConfettiView;

import java.util.List;

import rx.functions.Action1;

public final class ValueDiscardingAction implements Action1 {

    /**
     * Codes 4 and 5 have no shared instance; only the public constructor reaches them.
     */
    public static final ValueDiscardingAction longSinkOne = new ValueDiscardingAction(0);
    public static final ValueDiscardingAction longSinkTwo = new ValueDiscardingAction(1);
    public static final ValueDiscardingAction throwableSink = new ValueDiscardingAction(2);
    public static final ValueDiscardingAction integerSink = new ValueDiscardingAction(3);
    public static final ValueDiscardingAction noopSinkSix = new ValueDiscardingAction(6);
    public static final ValueDiscardingAction noopSinkSeven = new ValueDiscardingAction(7);
    public static final ValueDiscardingAction throwableSinkEight = new ValueDiscardingAction(8);
    public static final ValueDiscardingAction longSinkNine = new ValueDiscardingAction(9);
    public static final ValueDiscardingAction longSinkTen = new ValueDiscardingAction(10);
    public static final ValueDiscardingAction numberSinkEleven = new ValueDiscardingAction(11);
    public static final ValueDiscardingAction numberSinkTwelve = new ValueDiscardingAction(12);
    public static final ValueDiscardingAction numberSinkThirteen = new ValueDiscardingAction(13);
    public static final ValueDiscardingAction responseSinkFourteen = new ValueDiscardingAction(14);
    public static final ValueDiscardingAction responseSinkFifteen = new ValueDiscardingAction(15);
    public static final ValueDiscardingAction listSinkSixteen = new ValueDiscardingAction(16);

    /**
     * Picks the switch branch in call; 16 and any code outside 0–15 take the default List branch.
     */
    public final int code;

    public ValueDiscardingAction(int code) {
        this.code = code;
    }

    @Override
    public void call(Object value) {
        // No branch uses the value, so most branches can only end normally or fail on the cast.
        switch (code) {
            case 0: {
                Long ignored = (Long) value;
                return;
            }
            case 1: {
                Long ignored = (Long) value;
                return;
            }
            case 2: {
                Throwable ignored = (Throwable) value;
                return;
            }
            case 3: {
                Integer ignored = (Integer) value;
                return;
            }
            case 4: {
                Long ignored = (Long) value;
                return;
            }
            case 5: {
                Long ignored = (Long) value;
                return;
            }
            // Codes 6 and 7 skip the cast and so accept a value of any type.
            case 6:
            case 7:
                return;
            case 8: {
                Throwable ignored = (Throwable) value;
                int particleCount = ConfettiView.particleCount;
                return;
            }
            case 9: {
                Long ignored = (Long) value;
                return;
            }
            case 10: {
                Long ignored = (Long) value;
                return;
            }
            case 11: {
                Number ignored = (Number) value;
                return;
            }
            case 12: {
                Number ignored = (Number) value;
                return;
            }
            case 13: {
                Number ignored = (Number) value;
                return;
            }
            case 14: {
                ApiResponse ignored = (ApiResponse) value;
                return;
            }
            case 15: {
                ApiResponse ignored = (ApiResponse) value;
                return;
            }
            // Covers code 16 and any unlisted code; e.g. code 20 also casts to List.
            default: {
                List ignored = (List) value;
                return;
            }
        }
    }
}
