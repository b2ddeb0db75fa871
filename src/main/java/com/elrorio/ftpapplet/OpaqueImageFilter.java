package com.elrorio.ftpapplet;

import java.awt.image.RGBImageFilter;

/**
 * Filter that keeps the color of every pixel and sets its alpha value to 0x80.
 */
class OpaqueImageFilter
    extends RGBImageFilter {

   /** The ImagePanel this filter was created for. */
   final ImagePanel owner;

   public OpaqueImageFilter( ImagePanel owner ) {

      this.owner = owner;
      canFilterIndexColorModel = true;

   }

   /* Changes the alpha component of every pixel passing through the filter. */
   @Override
   public int filterRGB( int x, int y, int pixel ) {

      return ( pixel & 0x00ffffff ) | 0x80000000;

   }

}
