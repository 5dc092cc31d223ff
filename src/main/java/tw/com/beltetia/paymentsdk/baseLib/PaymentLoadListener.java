package tw.com.beltetia.paymentsdk.baseLib;

/**
 * Told how loading or verifying the payment module ended.
 */
public interface PaymentLoadListener {
	void onLoadSuccess();

	/**
	 * resultType is VersionVerifier.CURRENT or VersionVerifier.OUTDATED.
	 */
	void onVerifyResult(int resultType);

	void onLoadFailed();
}
