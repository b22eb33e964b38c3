/*
 * Hooks a screen implements to follow an e-mail account check.
 */
package net.obmetra.zdravo.habitizer_library.tasks;

public interface EmailAccValidationCallbacks {
	void onPreEmailValidation();

	void onEmailValidationProgressUpdate(int percent);

	void onEmailValidationCancel();

	void onPostEmailValidation(boolean succeed);
}
