// Stand-in for Mintegral's TemplateInfo (a preloaded reward template).
package com.mintegral.msdk.videocommon.model;

public class TemplateInfo {
}
