/*
 * Immutable holder that bundles a DivView, its ViewConfig, the DivData model, a root view, its
 * container and a RenderContext as public final fields, so one object can be passed where a_2 is
 * expected.
 */
package app.div.context;

import android.view.View;
import android.view.ViewGroup;

import com.yandex.div.core.t_2.a_2;

import render.RenderContext;
import render.ViewConfig;

import model.DivData;

public final class ActionContext implements a_2 {
  public final DivView divView;
  public final ViewConfig viewConfig;
  public final DivData divData;
  public final View rootView;
  public final ViewGroup container;
  public final RenderContext renderContext;

  public ActionContext(DivView divView, ViewConfig viewConfig, DivData divData, View rootView, ViewGroup container, RenderContext renderContext) {
    this.divView = divView;
    this.viewConfig = viewConfig;
    this.divData = divData;
    this.rootView = rootView;
    this.container = container;
    this.renderContext = renderContext;
  }
}
