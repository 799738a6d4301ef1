/*
 * An empty concrete subclass of ControlBarPresenter.ControlBarItem.
 */
package app.presentation.controls;

public class ControlBarItemImpl extends ControlBarPresenter.ControlBarItem {
}
