// Placeholder animation shared by the tutorial pages: a dot walks along the board's diagonal while started.
var timer = null;
var step = 0;

function startAnimation() {
  stopAnimation();
  timer = setInterval(function () {
    step = (step + 1) % 24;
    var dot = document.getElementById("dot");
    dot.style.left = (step * 8) + "px";
    dot.style.top = (step * 8) + "px";
  }, 100);
}

function stopAnimation() {
  if (timer !== null) {
    clearInterval(timer);
    timer = null;
  }
  step = 0;
}
