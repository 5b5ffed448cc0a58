// Routes window.print() in the page's frames to the app's print bridge, as for the top window:
// the frame's address and HTML open in a new tab, which prints them.
(function () {
  var frames = document.getElementsByTagName('iframe');
  for (var i = 0; i < frames.length; i++) {
    (function (frame) {
      try {
        frame.contentWindow.print = function () {
          android.print(frame.contentWindow.location.href,
              frame.contentWindow.document.documentElement.outerHTML);
        };
      } catch (e) {
        // A frame from another origin keeps its own print.
      }
    })(frames[i]);
  }
})();
