/*
 * Static helpers build Android ad-services objects (ad selection configs, impression reports, ad
 * data, custom audiences, join and leave requests, bidding data, and web source and trigger
 * registration builders), each with one constructor call that passes its arguments straight
 * through. The methods share no state and need no call order, and several have empty bodies.
 */
package androidx.emoji2.text.flatbuffer;

import android.adservices.adselection.AdSelectionConfig;
import android.adservices.adselection.ReportImpressionRequest;
import android.adservices.common.AdData;
import android.adservices.customaudience.CustomAudience;
import android.adservices.customaudience.JoinCustomAudienceRequest;
import android.adservices.customaudience.LeaveCustomAudienceRequest;
import android.adservices.customaudience.TrustedBiddingData;
import android.adservices.measurement.WebSourceRegistrationRequest;
import android.adservices.measurement.WebTriggerParams;
import android.adservices.measurement.WebTriggerRegistrationRequest;
import android.net.Uri;

import java.util.List;

public final class Utf8Old$$ExternalSyntheticApiModelOutline0 {
    /**
     * The overloads of m differ only by parameters: none here, an id with a config, a list with a
     * Uri, or a single Uri.
     */
    public static /* synthetic */ AdSelectionConfig.Builder m() {
        return new AdSelectionConfig.Builder();
    }

    /**
     * Both arguments reach the constructor unchanged, and the id is not checked here.
     */
    public static /* synthetic */ ReportImpressionRequest m(long adSelectionId, AdSelectionConfig adSelectionConfig) {
        return new ReportImpressionRequest(adSelectionId, adSelectionConfig);
    }

    /**
     * Empty body, so a call has no effect.
     */
    public static /* synthetic */ void m_8() {
    }

    public static /* synthetic */ AdData.Builder m_2() {
        return new AdData.Builder();
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ CustomAudience.Builder m_3() {
        return new CustomAudience.Builder();
    }

    public static /* synthetic */ void m$2() {
    }

    public static /* synthetic */ JoinCustomAudienceRequest.Builder m_4() {
        return new JoinCustomAudienceRequest.Builder();
    }

    public static /* synthetic */ void m$3() {
    }

    public static /* synthetic */ LeaveCustomAudienceRequest.Builder m_5() {
        return new LeaveCustomAudienceRequest.Builder();
    }

    public static /* synthetic */ TrustedBiddingData.Builder m_6() {
        return new TrustedBiddingData.Builder();
    }

    /**
     * The raw List carries no element type, so nothing about its contents is checked at compile
     * time here.
     */
    public static /* synthetic */ WebSourceRegistrationRequest.Builder m(List list, Uri uri) {
        return new WebSourceRegistrationRequest.Builder(list, uri);
    }

    public static /* synthetic */ WebTriggerParams.Builder m(Uri uri) {
        return new WebTriggerParams.Builder(uri);
    }

    /**
     * Arguments keep the same order as the source builder above: the list first, then the Uri.
     */
    public static /* synthetic */ WebTriggerRegistrationRequest.Builder m_7(List list, Uri uri) {
        return new WebTriggerRegistrationRequest.Builder(list, uri);
    }
}
